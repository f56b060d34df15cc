/*
 * Shows a cover-flow carousel of deity images and opens PlayerActivity with a numeric "ID" extra,
 * taken either from a tapped cover or from the two link labels. The item selection listener stores
 * the selected item's id in currentId and updates the name and link labels. onLink1Clicked sends
 * that id as it is, and onLink2Clicked turns it into a second-item id, so the links always act on
 * the last selection. Layout weights and the banner ad depend on orientation and are applied in
 * onCreate and again in onConfigurationChanged. Back opens a confirm popup before the activity
 * finishes.
 */
package com.caldadex.Aarti.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.caldadex.Aarti.Coverflow.CoverFlow;
import com.caldadex.Aarti.Coverflow.ReflectingImageAdapter;
import com.caldadex.Aarti.Coverflow.ResourceImageAdapter;
import com.caldadex.Aarti.Menu.MenuOptions;
import com.caldadex.Aarti.R;

public class CoverFlowActivity extends MenuOptions {

	/**
	 * The _2 constants follow base id n as (n + 1) * 10 + 2, so Shiva 5 pairs with 62.
	 */
	public static final int ID_GANESHA = 3;
	public static final int ID_GANESHA_2 = 42;
	public static final int ID_HANUMAN = 4;
	public static final int ID_HANUMAN_2 = 52;
	public static final int ID_SHIVA = 5;
	public static final int ID_SHIVA_2 = 62;
	public static final int ID_AMBE = 6;
	public static final int ID_AMBE_2 = 72;
	public static final int ID_VISHNU = 1;
	public static final int ID_VISHNU_2 = 22;
	public static final int ID_GAYATRI = 2;
	public static final int ID_SAI = 0;

	private Intent player;
	/**
	 * Starts at Ganesha so the links match the labels set in onCreate before any selection event
	 * arrives.
	 */
	private int currentId = ID_GANESHA;
	private TextView tvName, tvLink1, tvLink2;
	private LinearLayout layoutOne, layoutTwo;

	private InterstitialAd interstitialAd = null;
	private AdView adView;
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent whose boolean extra EXIT is true makes the activity finish.
		if(getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
		setContentView(R.layout.main);
		
		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_two);
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvLink1 = (TextView) findViewById(R.id.link1);
		tvLink2 = (TextView) findViewById(R.id.link2);
		adView = (AdView) findViewById(R.id.adView);

		// Landscape hides the banner and weights layoutOne 0.3 against 0.7. Portrait uses 0.4
		// against 0.6 and loads a new ad request.
		if(getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) 
		{
			adView.setVisibility(View.GONE);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.3f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.7f)); 

		}
		else {
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.4f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.6f)); 
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// These defaults describe ID_GANESHA, the starting currentId.
		tvName.setText("Ganesha");
		tvLink1.setText("Aarti");
		tvLink2.setText("Stuti");

		// The carousel's view id is looked up at runtime by resource name in package
		// com.caldadex.Aarti, so both strings must match the layout and the application package.
		CoverFlow reflectingCoverFlow = (CoverFlow) findViewById(getResources().getIdentifier("coverflowReflect", "id", "com.caldadex.Aarti"));
		
		setupCoverFlow(reflectingCoverFlow, true);
	}
	
	private void setupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {
        BaseAdapter coverImageAdapter;
        
        if (reflect) {
                // The reflecting adapter wraps the resource adapter rather than replacing it.
                coverImageAdapter = new ReflectingImageAdapter(new ResourceImageAdapter(this));
        } else {
                coverImageAdapter = new ResourceImageAdapter(this);
        }
        
        mCoverFlow.setAdapter(coverImageAdapter);
        
        // Selects position currentId (3) with animation; any selection callback then sets
        // currentId and the labels from that item's id.
        mCoverFlow.setSelection(currentId, true);
        
        setupListeners(mCoverFlow);
}
	
	private void setupListeners(CoverFlow mCoverFlow) {
        
		mCoverFlow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				player = new Intent(CoverFlowActivity.this, PlayerActivity.class);
                // A tapped cover sends its own adapter id, not currentId, so tapping a cover that
                // is not selected opens that item directly.
                player.putExtra("ID", (int) id);
                startActivity(player);
                // Animation
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			}
		});

mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            	  // Each case sets currentId and the labels. tvLink2 is made visible again
            	  // explicitly because the Gayatri and Sai cases hide it. Ids not listed fall to
            	  // default, which keeps the previous currentId and labels.
            	  switch((int)id) {               	  
            	  case ID_GANESHA:
            		  currentId = ID_GANESHA;
                      tvName.setText("Ganesha");
                      tvLink2.setVisibility(View.VISIBLE);
                      tvLink1.setText("Aarti");
                      tvLink2.setText("Stuti");

            		  break;
            	  case ID_HANUMAN:
            		  currentId = ID_HANUMAN;
                      tvName.setText("Hanuman");
                      tvLink2.setVisibility(View.VISIBLE);
                      tvLink1.setText("Chalisa");
                      tvLink2.setText("Aarti");
            		  break;
            	  case ID_SHIVA:
            		  currentId = ID_SHIVA;
                      tvName.setText("Shiva");
                      tvLink2.setVisibility(View.VISIBLE);
                      tvLink1.setText("Aarti");
                      tvLink2.setText("Mantra");
            		  break;
            	  case ID_AMBE:
            		  currentId = ID_AMBE;
                      tvName.setText("Ambe Maa");
                      tvLink2.setVisibility(View.VISIBLE);
                      tvLink1.setText("Aarti");
                      tvLink2.setText("Mantra");
            		  break;
            	  case ID_VISHNU:
            		  currentId = ID_VISHNU;
                      tvLink2.setVisibility(View.VISIBLE);
            		  tvName.setText("Vishnu");
                      tvLink1.setText("Aarti");
                      tvLink2.setText("Stuti");
            		  break;            
            	  case ID_GAYATRI:
            		  currentId = ID_GAYATRI;
            		  tvName.setText("Gayatri Mantra");
            		  tvLink1.setText("Aarti");
            		  tvLink2.setVisibility(View.GONE);
            		  break;
            	  case ID_SAI:
            		  currentId = ID_SAI;
            		  tvName.setText("Sai Baba");
            		  tvLink1.setText("Aarti");
            		  tvLink2.setVisibility(View.GONE);
            		  break;
            		  
            	  default:
            		  break;
            	  }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {
                      
              }
        });
}
	
	public void onLink1Clicked(View view) {
		player = new Intent(CoverFlowActivity.this, PlayerActivity.class);
        // Sends the base id exactly as the selection listener stored it.
        player.putExtra("ID", currentId);
        startActivity(player);
        // Animation
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	public void onLink2Clicked(View view) {
		// Second items use the ids (currentId + 1) * 10 + 2, e.g. ID_GANESHA_2
		int id = ((currentId+1)*10)+2;
		player = new Intent(CoverFlowActivity.this, PlayerActivity.class);
        player.putExtra("ID", id);
        startActivity(player);
        // Animation
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	public void onFbClicked(View view) {
		String yourFBpageId = "000000000000000";
		try {			
			// The app's URI scheme is tried first. If no activity handles it,
			// ActivityNotFoundException switches to the mobile web page for the same page id.
			String uri = "fb://page/" + yourFBpageId;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
		catch(ActivityNotFoundException e) {
			String uri = "http://touch.facebook.com/pages/x/" + yourFBpageId;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(i);
		}
	}
	
	/**
	 * Kept in a field so the button listeners, which are created before the dialog exists, can
	 * cancel it when clicked.
	 */
	private AlertDialog alert;
	@Override
	public void onBackPressed() {

		// Each Back press inflates the popup and builds a new dialog instead of leaving the
		// activity; only Yes calls finish.
		View view = getLayoutInflater().inflate(R.layout.exit_popup, null);


		Button btnYes = (Button) view.findViewById(R.id.btnYes);
		Button btnNo = (Button) view.findViewById(R.id.btnNo);


		btnYes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
				finish();

			}
		});


		btnNo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alert.cancel();

			}
		});


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true).setView(view);
		alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
		alert.show();

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        // Repeats the weights from onCreate, and portrait requests a new ad each time it is
        // entered. Any other orientation value leaves the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		adView.setVisibility(View.GONE);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.3f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.7f)); 
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		adView.setVisibility(View.VISIBLE);
    		adView.loadAd(new AdRequest.Builder().build());
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.4f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.6f)); 
        }
        
    }
}
