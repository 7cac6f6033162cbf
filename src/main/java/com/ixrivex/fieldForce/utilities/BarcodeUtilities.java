/*
 * Resolves a scanned barcode to a product in two steps: the barcode is looked up in the
 * barcode-to-id map, then the id is looked up in the product map. The product is returned only
 * when its own code equals the barcode; any miss gives null. One overload reads the code from an
 * EditText and clears it, the other takes the string directly.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.Activity;
import android.widget.EditText;

import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.util.Map;

public class BarcodeUtilities {

    /**
     * Hides the keyboard and reads the field. A non-empty code has its line separators stripped
     * and the field is cleared before the lookup; an empty field is left as it is and null is
     * returned.
     */
    public static ProductObj addItemFromBarcode(Activity context, EditText editText, Map<Long, ProductObj> products, Map<String, Long> barcodes) {
        AppHelper.hideKeyboard(context, editText);
        ProductObj retVal = null;
        String barcode = editText.getText().toString();
        if (!barcode.equals("")) {
            // replaceAll reads the separator as a regex. On Android it is "\n", so a code typed as
            // "123\n" becomes "123".
            barcode = barcode.replaceAll(System.getProperty("line.separator"), "");
            editText.setText("");
            if (products != null && barcodes != null){
                Long productId = barcodes.get(barcode);
                if (productId != null){
                    ProductObj foundedProduct = products.get(productId);
                    if (foundedProduct != null){
                        String PrBarcode = foundedProduct.getCode();
                        // A map entry alone is not enough: if the barcode maps to a product whose
                        // code differs, the result is null.
                        if (PrBarcode != null && PrBarcode.equals(barcode)){
                            retVal = foundedProduct;
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Same lookup with no UI step or newline stripping; the barcode must be non-null because
     * equals is called on it.
     */
    public static ProductObj addItemFromBarcode(String barcode, Map<Long, ProductObj> products, Map<String, Long> barcodes) {
        ProductObj retVal = null;
        if (!barcode.equals("")) {
            if (products != null && barcodes != null){
                Long productId = barcodes.get(barcode);
                if (productId != null){
                    ProductObj foundedProduct = products.get(productId);
                    if (foundedProduct != null){
                        String PrBarcode = foundedProduct.getCode();
                        if (PrBarcode != null && PrBarcode.equals(barcode)){
                            retVal = foundedProduct;
                        }
                    }
                }
            }
        }
        return retVal;
    }

}
