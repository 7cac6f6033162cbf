/*
 * Abstract base activity that sets up a toolbar with an up arrow, inflates one shared options menu
 * and hands its scan, automated-scan and search actions to abstract hooks. onCreate sets the
 * layout from inflateLayout() and then calls initUI, which looks up the tool_bar view and a title
 * TextView inside it before setTitle runs. Barcode scanning goes through an optional
 * ScanningHelper: a subclass registers it, launches and activity results are forwarded to it, and
 * scanned codes come back one at a time through addBarcode(String). The navigation arrow, back
 * press and back key all lead to back(), and onPause calls updateData. The static addProduct
 * helpers do case-insensitive substring matching of search text against an item's fields.
 */
package com.ixrivex.fieldForce.activities.parent.level0;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.scanning.ScanningHelper;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;

/*
 * Base Activity for all Activities with a Toolbar that does not have any ReLogin by default
 * and is just a stander Activity with a Toolbar*/

public abstract class ToolbarActivity extends AppCompatActivity
{
	/**
	 * Set to this in onCreate so the lambdas and helper calls below can pass the activity.
	 */
	protected Activity activity;
	protected FragmentManager manager;
	//UI
	protected Toolbar toolbar;

	protected TextView title;
	protected SearchView searchView;
	protected MenuItem action_edit,action_update,action_done,action_reset,action_scan,action_history, action_notListedItems,
			action_search,action_more,action_catalogue,action_automatedScanning,action_topSelling,action_addNew,
			action_addAutomated,action_addManual,action_update_s,action_delete_i,action_delete_s,action_deleteAllItems,
			action_deleteUnAuditedItems;
	/**
	 * Read once in onCreate; it is not re-read while this activity instance lives.
	 */
	protected boolean isDefaultLanguage;
	protected boolean hasCameraScanBarcode = false;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		activity = this;

		manager = getSupportFragmentManager();

		AppHelper.displayScreen( activity );

		AppHelper.hideSoftKeyboard( activity );

		isDefaultLanguage = AppHelper.isDefaultLanguage( activity );

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// The layout must be set before initUI, because initUI looks up tool_bar and its title
		// view in it.
		setContentView( inflateLayout() );

		initUI();
	}

	protected void initUI()
	{
		//  Toolbar
		toolbar = findViewById( R.id.tool_bar );
        initToolbar();

		title = toolbar.findViewById( R.id.title);
		title.setTypeface(AppHelper.getTypefaceLight(activity));
        // Runs after the title view is found and styled, so subclasses can write into title.
        setTitle();
	}
	private void initToolbar()
	{
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because the custom title TextView shows the text
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow goes through back(), like the back key, so subclasses override a single
        // exit path.
        toolbar.setNavigationOnClickListener(view -> back());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// Every subclass shares general_menu; items are found by id and kept in protected fields
		// where subclasses can reach them.
		getMenuInflater().inflate( R.menu.general_menu, menu);

		action_history = menu.findItem( R.id.action_history);
		action_topSelling = menu.findItem( R.id.action_topSelling);

        action_addNew = menu.findItem( R.id.action_addNew);
		action_addManual = menu.findItem( R.id.action_addManual);
		action_addAutomated = menu.findItem( R.id.action_addAutomated);

		action_catalogue = menu.findItem( R.id.action_catalogue);
		action_scan = menu.findItem( R.id.action_scan);
		// Returning false does not consume the click, so normal menu dispatch still reaches
		// onOptionsItemSelected.
		action_scan.setOnMenuItemClickListener( item ->
		{
			actionScan();
			return false;
		});
		action_edit = menu.findItem( R.id.action_edit);
		action_reset = menu.findItem( R.id.action_reset);
		action_delete_i = menu.findItem( R.id.action_delete_i);
		action_search = menu.findItem( R.id.action_search);
		searchView = (SearchView) action_search.getActionView();
		// With no action view, no listener is set and actionSearch is never called.
		if (searchView != null)
		{
			// Both submit and every text change call actionSearch, so filtering runs on each
			// keystroke.
			searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(String query)
				{
					actionSearch( query );
					return false;
				}

				@Override
				public boolean onQueryTextChange(String query)
				{
					actionSearch( query );
					return false;
				}
			});
		}

		action_done = menu.findItem( R.id.action_done);

		action_update = menu.findItem( R.id.action_update);
		// These titles are replaced with the spannable text getSpannableMenu builds from string
		// resources.
		action_update.setTitle( ProgressDialogView.getSpannableMenu( activity, getResources().getString( R.string.update_data )) );
		action_update_s = menu.findItem( R.id.action_update_s);
		action_update_s.setTitle( ProgressDialogView.getSpannableMenu( activity, getResources().getString( R.string.update_data )) );
		action_more = menu.findItem( R.id.action_more);
		action_more.setTitle( ProgressDialogView.getSpannableMenu( activity, getResources().getString( R.string.Summary )) );
		action_notListedItems = menu.findItem( R.id.action_notListedItems);

		action_automatedScanning = menu.findItem( R.id.action_automatedScanning);
		action_automatedScanning.setTitle( ProgressDialogView.getSpannableMenu( activity, getResources().getString( R.string.automatedScanning )) );
		action_automatedScanning.setOnMenuItemClickListener( item->
		{
			actionAutomatedScan();
			return false;
		} );

		action_delete_s = menu.findItem( R.id.action_delete_s);
		action_deleteAllItems = menu.findItem(R.id.action_deleteAllItems);
		action_deleteAllItems.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.deleteAllItems)));
		action_deleteUnAuditedItems = menu.findItem(R.id.action_deleteUnAuditedItems);
		action_deleteUnAuditedItems.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.deleteUnAuditedItems)));
		// Returning true lets the menu be shown.
		return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    //======================================================================
    //============================= Menu... Start .===========================
    //======================================================================
	protected abstract void actionScan();
	protected abstract void actionAutomatedScan();
	protected abstract void actionSearch(String query);
	//======================================================================
	//========================== Barcode Scanning... Start .================
	//======================================================================
	protected ScanningHelper scanningHelper;
	/**
	 * Must run before launchBarcodeScannerLibrary; until it runs, launching and result forwarding
	 * do nothing.
	 */
	protected void registerBarcodeScannerLibrary( IObserver observer)
	{
		scanningHelper = new ScanningHelper();
		scanningHelper.registerScanning( activity, observer );
	}

	protected void destroyBarcodeScannerLibrary( IObserver observer )
	{
		if( scanningHelper != null )
			scanningHelper.destroyScanning( observer );
	}

	protected void launchBarcodeScannerLibrary(boolean automatic)
	{
		if( scanningHelper != null )
			scanningHelper.launchBarcodeScannerLibrary( activity,automatic );
	}

	/**
	 * Each activity result is passed to the scanning helper once one has been registered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if( scanningHelper != null )
			scanningHelper.handleActivityResult( activity, requestCode, resultCode, data );
	}

	/**
	 * The argument must be a ScanningISubject, otherwise the cast throws. The whole list is
	 * skipped when it is null, empty or starts with null; later entries are passed on as they are.
	 */
	protected void addBarcode(Object object )
	{
		ScanningISubject scanningISubject = (ScanningISubject) object;
		if( scanningISubject.getBarcodeList() != null &&
				scanningISubject.getBarcodeList().size() > 0 && scanningISubject.getBarcodeList().get( 0 ) != null )
		{
			for( String barcode : scanningISubject.getBarcodeList() )
				addBarcode( barcode );
		}
	}
	protected abstract void addBarcode(String barcode);

	protected abstract void updateData();
	//======================================================================
	//========================= Barcode Scanning... End. ===================
	//======================================================================
    protected abstract void setTitle();
	protected abstract int inflateLayout();

    @Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        // Called after super.onPause each time the activity leaves the foreground, including on
        // its way to finishing.
        updateData();

	}
	//======================================================================
	//========================== Back Remote... Start .=====================
	//======================================================================

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Returning true consumes the back key, so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
					back();
					return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void back()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * True when the query is a case-insensitive substring of name, altName, companyCode or a code
	 * without commas; a code with commas is split and each part is tested. Example: code "A12,B34"
	 * and query "b3" skip the first test, split into "A12" and "B34", and "b34" contains "b3", so
	 * the result is true. An empty query matches any item with a non-null field.
	 */
	public static boolean addProduct(String query,ItemBean itemBean) {

		if ((itemBean.getName()!=null && itemBean.getName().toLowerCase().contains(query.toLowerCase()))
				|| (itemBean.getAltName()!=null && itemBean.getAltName().toLowerCase().contains(query.toLowerCase()))
				|| (itemBean.getCode()!=null && !itemBean.getCode().contains(",") && itemBean.getCode().toLowerCase().contains(query.toLowerCase()))
				|| (itemBean.getCompanyCode()!=null && itemBean.getCompanyCode().toLowerCase().contains(query.toLowerCase()))){
			return true;
		}
		String[] codesArray = null;
		if(itemBean.getCode()!=null &&itemBean.getCode().contains(",")){
			codesArray= itemBean.getCode().split(",");

			if(codesArray!=null){
				for(String code:codesArray){
					if(code!=null && code.toLowerCase().contains(query.toLowerCase())){
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Every term must match some field (AND); the result is true for a null item or an empty
	 * array. Example: name "Milk 1L" with terms {"milk","1l"} gives true, and {"milk","2l"} fails
	 * on the second term and gives false.
	 */
	public static boolean addProduct(String[] query,ItemBean itemBean) {
		boolean addProduct=true;
		if(itemBean!=null){

			String[] codesArray = null;
			for (String q:query){

				if(!addProduct){
					break;
				}

				// A term that matches a plain field passes; otherwise each part of a
				// comma-separated code is tried.
				if ((itemBean.getName()!=null && itemBean.getName().toLowerCase().contains(q.toLowerCase()))
						|| (itemBean.getAltName()!=null && itemBean.getAltName().toLowerCase().contains(q.toLowerCase()))
						|| (itemBean.getCode()!=null && !itemBean.getCode().contains(",") && itemBean.getCode().toLowerCase().contains(q.toLowerCase()))
						|| (itemBean.getCompanyCode()!=null && itemBean.getCompanyCode().toLowerCase().contains(q.toLowerCase()))){
					Log.d("","");
				}else{
					boolean contains=false;
					if(itemBean.getCode()!=null &&itemBean.getCode().contains(",")){
						codesArray= itemBean.getCode().split(",");

						if(codesArray!=null){
							for(String code:codesArray){
								if(code!=null && code.toLowerCase().contains(q.toLowerCase())){
									contains=true;
									break;
								}
							}
						}

					}
					// One unmatched term makes the result false, and the check at the top of the
					// loop then stops the scan.
					if(!contains){
						addProduct=false;
					}
				}
			}
		}

		return addProduct;
	}
}
