/*
 * Runs a visit's client-info and audit screens through AuditSteps and checks what each one keeps.
 * The client-info tests look at the shown text and the edit form. Most audit tests follow one
 * pattern: start a visit, open the Audit tile and then a module, enter data, and leave the screen.
 * Each then polls the module's record in NoSqlManager, stored under the module's key plus the
 * visit id, until it holds data. The last test checks the outgoing intent instead of storage.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.audit.AuditActivity;
import com.ixrivex.fieldForce.activities.audit.barcode.BarcodesAuditActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesAuditModulesActivity;
import com.ixrivex.fieldForce.activities.audit.itemsToList.ItemsToListActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.PreAuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.activities.audit.stockMovement.AuditStockMovementActivity;
import com.ixrivex.fieldForce.activities.clientInfo.ClientInfoActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** J34-J44: client info and audit modules of a visit (ali at FreshMart Hamra, branch 101). */
@RunWith(RobolectricTestRunner.class)
public class ClientInfoAndAuditJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * One AuditSteps instance per test, bound to the same driver, starts the visit, opens tiles,
     * picks from spinners and goes back.
     */
    private final AuditSteps steps = new AuditSteps(driver);

    /** J35: the client-info tile shows the visited client's stored info; its toolbar edit changes the contact name. */
    @Test
    public void clientInfoShowsTheVisitedClient() {
        steps.startVisit();
        ClientInfoActivity info = steps.open("Client Info", ClientInfoActivity.class);
        // The info screen must show both the client's name and its contact, as they came from the
        // seeded data.
        String screen = driver.screenText();
        assertTrue(screen, screen.contains("FreshMart Hamra"));
        assertTrue(screen, screen.contains("Nadim Saab"));
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_edit");
        // The edit form builds its rows on the fly, so the contact field is found by the field
        // name in each row's tag, not by a view id.
        android.view.ViewGroup fields = driver.waitFor(com.ixrivex.fieldForce.activities.clientInfo.EditClientInfoActivity.class, 5_000).findViewById(R.id.linearFields);
        android.widget.EditText contact = null;
        // Each row's tag is its DynamicFormCustomerBean, so a row tagged with anything else would
        // make the cast throw. If no row matches, contact stays null and the next assertion fails.
        for (int i = 0; i < fields.getChildCount(); i++)
            if ("CONTACT_NAME".equals(((com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean) fields.getChildAt(i).getTag()).getFieldName()))
                contact = com.ixrivex.fieldForce.testing.ScheduleSteps.find(fields.getChildAt(i), android.widget.EditText.class);
        // isShown and a positive height prove the field is really laid out and visible, not just
        // present in the tree. The hint proves it is the contact field.
        assertTrue(contact != null && contact.isShown() && contact.getHeight() > 0 && "Contact name".contentEquals(contact.getHint()));
        driver.type(contact, "Nadim Saab Jr");
        driver.click("btnSave");
        // Saving closes the edit screen; the info screen must be current again before its text is
        // read.
        driver.runUntil(() -> driver.current() == info, 5_000);
        // The extra 300 ms lets the info screen redraw with the saved value.
        driver.run(300);
        assertTrue(driver.screenText(), driver.screenText().contains("Nadim Saab Jr"));
    }

    /**
     * J35: a yes/no client field (no default set by the company) shows the client's stored value on
     * the edit screen, and after the user unticks it and saves, the edit screen shows it unticked.
     * (EditClientInfoActivity: the box read the form default, a null default crashed.)
     */
    @Test
    public void clientInfoYesNoFieldShowsTheClientsValue() {
        // The lambda changes the seeded server data before the visit starts. It adds a BOOLEAN
        // field to the client-info form without any default value, and it stores "true" for that
        // field under branch 101's values.
        steps.startVisit(data -> {
            ((com.fasterxml.jackson.databind.node.ArrayNode) data.path("clientInfoForm")).addObject()
                    .put("id", 8).put("fieldName", "HAS_FRIDGE").put("name", "Has a fridge").put("altName", "فيه براد")
                    .put("fieldType", "BOOLEAN").put("editable", true).put("isRequired", false).put("retainValue", false);
            ((com.fasterxml.jackson.databind.node.ObjectNode) data.path("clientInfoValues").path("101")).put("HAS_FRIDGE", "true");
        });
        ClientInfoActivity info = steps.open("Client Info", ClientInfoActivity.class);
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_edit");
        android.widget.CheckBox fridge = fridgeBox();
        assertTrue(fridge.isShown() && "Has a fridge".contentEquals(fridge.getText()));
        // The box is ticked only because of the client's stored "true", since the form gives no
        // default.
        assertTrue(fridge.isChecked());
        driver.tap(fridge);
        driver.click("btnSave");
        driver.runUntil(() -> driver.current() == info, 5_000);
        driver.run(300);
        // Reopening the edit screen shows the saved value, not the state left by the tap.
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_edit");
        assertFalse(fridgeBox().isChecked());
    }

    /** The yes/no box of the HAS_FRIDGE row on the edit screen. */
    private android.widget.CheckBox fridgeBox() {
        android.view.ViewGroup fields = driver.waitFor(com.ixrivex.fieldForce.activities.clientInfo.EditClientInfoActivity.class, 5_000).findViewById(R.id.linearFields);
        // This finds the row the same way as the contact lookup: by the field name in the row's
        // DynamicFormCustomerBean tag.
        for (int i = 0; i < fields.getChildCount(); i++)
            if ("HAS_FRIDGE".equals(((com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean) fields.getChildAt(i).getTag()).getFieldName()))
                return com.ixrivex.fieldForce.testing.ScheduleSteps.find(fields.getChildAt(i), android.widget.CheckBox.class);
        // Putting the screen text in the message shows what the form held when the row is missing.
        throw new AssertionError("no HAS_FRIDGE row:\n" + driver.screenText());
    }

    /** J39: a barcode typed in for a placement is kept in the visit's barcodes audit. */
    @Test
    public void barcodesAuditKeepsAnAddedBarcode() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        BarcodesAuditActivity screen = steps.open("Barcodes Audit", BarcodesAuditActivity.class);
        Spinner placement = screen.findViewById(R.id.placementSpinner);
        driver.tap(placement);
        // Tapping opens the spinner, and setSelection(0) picks the first placement directly; the
        // barcode is then filed under that placement.
        placement.setSelection(0);
        driver.run(300);
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_addNew");
        driver.run(300);
        // The add-new menu item opens a dialog; the latest dialog is the serial-number entry.
        Dialog d = ShadowDialog.getLatestDialog();
        driver.type(d.findViewById(R.id.txtSerialNumber), "6291001000011");
        driver.tap(d.findViewById(R.id.submit_button));
        driver.run(300);
        // The record is read only after leaving the screen, and the polling below allows for a
        // write that lands later.
        steps.back();

        // The key is the module's key plus the visit id, so each visit has its own barcodes
        // record.
        String key = DatabaseData.BARCODES_AUDIT.getKey() + steps.visitId();
        // The record is null until written, and its map is empty until the barcode is saved; both
        // are checked on each poll.
        driver.runUntil(() -> stored(key) != null && !stored(key).getBarcodeAuditMap().isEmpty(), 5_000);
        Map<Long, List<String>> map = stored(key).getBarcodeAuditMap();
        // Exactly one placement entry is expected; the map itself is the failure message.
        assertEquals(map.toString(), 1, map.size());
        assertEquals("6291001000011", map.values().iterator().next().get(0));
    }

    /**
     * This reads the open record with the current activity as context. The cast expects a
     * barcodes-audit object at this key.
     */
    private StoreVisitBeanBarcodesAudit stored(String key) {
        return (StoreVisitBeanBarcodesAudit) NoSqlManager.getOpenBarcodesAuditObject(driver.current(), key);
    }

    /** J36: marking all displayed products of a placement as displayed is kept in the visit's pre-audit. */
    @Test
    public void preAuditKeepsProductsMarkedDisplayed() {
        // The security tag is passed to the visit start, so the bulk action is shown.
        steps.startVisit("_hasBulkAuditAction"); // the company's setting that shows Select all
        steps.open("Audit", AuditActivity.class);
        PreAuditActivity screen = steps.open("Pre Audit", PreAuditActivity.class);
        steps.pick(screen.findViewById(R.id.placementSpinner), screen.getPlacementDialog(), "Main shelf");
        driver.tap(screen.findViewById(R.id.relativeMore));
        driver.tap(screen.findViewById(R.id.btnYesPA));
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "Yes"
        steps.back();

        // The pre-audit record uses the same key pattern: the module key plus the visit id.
        String key = DatabaseData.PRE_AUDIT.getKey() + steps.visitId();
        driver.runUntil(() -> preAudit(key) != null && !preAudit(key).getProductPreAuditMap().isEmpty(), 5_000);
        Map<String, ProductBean> map = preAudit(key).getProductPreAuditMap();
        assertFalse(map.isEmpty());
        // Every stored product must have its yes flag set; the message names the first one that
        // does not.
        for (ProductBean p : map.values()) assertTrue(p.getId() + " not marked displayed", p.getYes());
    }

    private StoreVisitBeanPreAudit preAudit(String key) {
        return (StoreVisitBeanPreAudit) NoSqlManager.getOpenPreAuditObject(driver.current(), key);
    }

    /** J37: a shelf count entered for a catalogue product is kept in the visit's stock replenishment. */
    @Test
    public void stockReplenishmentKeepsAnEnteredCount() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        AuditStockMovementActivity screen = steps.open("Stock Replenishment", AuditStockMovementActivity.class);
        // The list may stay empty after choosing only the first level; a second-level pick then
        // fills it.
        steps.pick(screen.findViewById(R.id.levelOneSpinner), screen.getLevelOneDialog(), "Beverages");
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        // VisitSteps.layout lays the list out, so its child count reflects the real rows before
        // the check.
        VisitSteps.layout(items);
        if (items.getChildCount() == 0) {
            steps.pick(screen.findViewById(R.id.levelTwoSpinner), screen.getLevelTwoDialog(), "Cedar");
            VisitSteps.layout(items);
        }
        assertTrue(driver.screenText(), items.getChildCount() > 0);
        // The count 12 goes into the actual-quantity field of the first row shown.
        driver.type(items.getChildAt(0).findViewById(R.id.txtActualQuantity), "12");
        driver.run(300);
        steps.back();

        String key = DatabaseData.STOCK_REPLENISHMENT.getKey() + steps.visitId();
        driver.runUntil(() -> stock(key) != null && stock(key).getAuditStockMap() != null
                && !stock(key).getAuditStockMap().isEmpty(), 5_000);
        // Only one product was counted, so the map must hold exactly one entry.
        assertEquals(1, stock(key).getAuditStockMap().size());
    }

    private StoreVisitBeanStockReplenishment stock(String key) {
        return (StoreVisitBeanStockReplenishment) NoSqlManager.getOpenStockReplenishmentObject(driver.current(), key);
    }

    private StoreVisitBeanProductAudit skuAudit(String key) {
        return (StoreVisitBeanProductAudit) NoSqlManager.getOpenProductAuditObject(driver.current(), key);
    }

    /** J40: a product chosen to be listed is kept in the visit's SKU-to-list. */
    @Test
    public void skuToListKeepsAChosenProduct() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        ItemsToListActivity screen = steps.open("SKU to List", ItemsToListActivity.class);
        steps.pick(screen.findViewById(R.id.placementSpinner), screen.getPlacementDialog(), null);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        VisitSteps.layout(items);
        assertTrue(driver.screenText(), items.getChildCount() > 0);
        // Tapping the yes area of the first row marks that product to be listed.
        driver.tap(items.getChildAt(0).findViewById(R.id.relativeYes));
        driver.run(300);
        steps.back();

        String key = DatabaseData.ITEM_TO_LIST.getKey() + steps.visitId();
        driver.runUntil(() -> toList(key) != null && toList(key).getProductsToListMap() != null
                && !toList(key).getProductsToListMap().isEmpty(), 5_000);
        // One chosen product gives exactly one map entry.
        assertEquals(1, toList(key).getProductsToListMap().size());
    }

    private StoreVisitBeanItemToList toList(String key) {
        return (StoreVisitBeanItemToList) NoSqlManager.getOpenItemToListObject(driver.current(), key);
    }

    /** J42: "Images with IR" opens the recognition app with the branch's reference number. */
    @Test
    public void imagesWithIrOpensTheRecognitionAppForTheBranch() {
        // Without this security tag, the IR tile would not be offered.
        steps.startVisit("_hasTakeImagesWithIR");
        steps.open("Audit", AuditActivity.class);
        steps.open("Images", ImagesAuditModulesActivity.class);
        // The row lookup returns null when no tile has this text; the screen text then explains
        // the failure.
        View tile = new ModuleSteps(driver).row("Images with IR");
        assertNotNull(driver.screenText(), tile);
        driver.tap(tile);
        // The first intent the app sent outside itself must be the recognition-app launch.
        Intent sent = driver.startedElsewhere().get(0);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The data URI carries the branch's reference code as the store_code parameter.
        assertEquals("app://open.shark?store_code=FM-HAM", sent.getDataString());
    }
}
