/*
 * Sorts products by display name so that embedded numbers compare by value, e.g. "pack 2" before
 * "pack 12". compare normalises both names and uses get_diffIntValue for a numeric difference. It
 * falls back to a case-insensitive string comparison when that difference is null or zero. The
 * static language flag is shared by every instance and read by both methods.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.ProductBean;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Comparator class used to sort products by display name.
 */
public class ProductBeanComparator implements Comparator<ProductBean> {

    /**
     * Static, so each constructor call changes the language used by every instance of this class.
     */
    private static boolean isDefaultLanguage;

    public ProductBeanComparator(boolean isDefaultLanguage) {
        ProductBeanComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(ProductBean first, ProductBean second) {
        int result = 0;

        // A null product or a null name on either side leaves the result at 0.
        if (first != null && first.getDisplayName(isDefaultLanguage) != null && second != null && second.getDisplayName(isDefaultLanguage) != null) {
            Integer diff = get_diffIntValue(first, second);
            if(diff != null){
                // Both names become lowercase, with char 160 (no-break space) turned into a space
                // and outer whitespace trimmed; only the sign of diff matters.
                result =  diff > 0 ? 1 : (diff < 0 ? -1 : first.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase().compareTo(
                        second.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase()));
            }else{
                result = first.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase().compareTo(
                        second.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase());
            }
        }

        return result;
    }

    // Difference between the numbers found up to the first differing character, or null if none
    private Integer get_diffIntValue(ProductBean first, ProductBean second){

        // Any exception raised here yields null, so compare uses the plain string order.
        try{
            String firstStr = first.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase();
            String secondStr = second.getDisplayName(isDefaultLanguage).replace((char) 160, ' ').trim().replace((char) 160, ' ').toLowerCase();
            char[] firstChar = firstStr.toCharArray();
            char[] secondChar = secondStr.toCharArray();
            int minimum = Math.min(firstChar.length, secondChar.length);
            StringBuilder firstNumb = new StringBuilder();
            StringBuilder secondNumb = new StringBuilder();

            int i = 0;
            // Digits are collected position by position up to and including the first differing
            // character, even when letters separate them.
            for( ; i < minimum; i++){

                char firstCh = firstChar[i];
                char secondCh = secondChar[i];

                if(Character.isDigit(firstCh)){
                    firstNumb.append(firstCh);
                }
                if(Character.isDigit(secondCh)){
                    secondNumb.append(secondCh);
                }

                if(firstCh != secondCh){
                    break;
                }

            }

            // Trace for "pack 2" and "pack 12": the loop breaks at i = 5 with "2" and "1". From k
            // = 6 the second name adds its following digit to get "12", and 2 - 12 = -10 sorts
            // "pack 2" first.
            if(firstNumb.length() > 0 && secondNumb.length() > 0){
                int k = i+1;
                // Extension runs only if the character at the break position is a digit; a name
                // that ended at the break has no index k, so nothing is added.
                for(int firstIndex = k; firstIndex < firstChar.length && Character.isDigit(firstChar[i]) && Character.isDigit(firstChar[firstIndex]); firstIndex++){
                    firstNumb.append(firstChar[firstIndex]);
                }
                for(int secondIndex = k; secondIndex < secondChar.length && Character.isDigit(secondChar[i]) && Character.isDigit(secondChar[secondIndex]); secondIndex++){
                    secondNumb.append(secondChar[secondIndex]);
                }
                // Equal numbers give 0, which sends compare to string order.
                return (new BigInteger(firstNumb.toString()).subtract(new BigInteger(secondNumb.toString()))).intValue();
            }
        }catch(Exception einterne ){
            return null;
        }
        // Reached when at least one name has no digit up to the break.
        return null;
    }

}
