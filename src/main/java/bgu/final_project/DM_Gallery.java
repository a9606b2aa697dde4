/*
 * Shows a paged grid of image URLs for a year picked in a spinner. Choosing a year fetches that
 * year's image count on a worker thread, derives the page count and then loads the first page. The
 * prev and next buttons move the page within 1 to _maxPage and reload it. All network work runs on
 * new threads, and every view change is posted back with runOnUiThread. _currentYear, _currentPage
 * and _maxPage are shared by those threads and the click handlers, and they decide which page the
 * next image request asks for.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import bgu.final_project.adapters.GalleryAdapter;
import bgu.final_project.common.ImageLoader;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DM_Gallery extends Activity {
	
	private final Context _context = this;
	
	/**
	 * Starts at 1 and is then replaced by the value derived from the count request; 0 means the
	 * year has no images.
	 */
	private int _maxPage = 1;
	private final int _imagesPerPage = 15;
	/**
	 * Starts at 0, which no spinner entry can equal, so the first onYearSelected call always
	 * loads.
	 */
	private int _currentYear;
	private int _currentPage;
	
	private GridView _grdImages;
	private GalleryAdapter _galleryAdapter;
	private Spinner _spnYear;
	private TextView _txtPagination;
	private TextView _lblNoImages;
	private Button _btnGalleryNext;
	private Button _btnGalleryPrev;
	private LinearLayout _pnlGalleryContent;
	private ProgressBar _prgGallery;
	private ProgressBar _prgGalleryImages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		_grdImages = (GridView) findViewById(R.id.grdImages);
		_spnYear = (Spinner) findViewById(R.id.spnYear);
		_btnGalleryNext = (Button) findViewById(R.id.btnGalleryNext);
		_btnGalleryPrev = (Button) findViewById(R.id.btnGalleryPrev);
		_pnlGalleryContent = (LinearLayout) findViewById(R.id.pnlGalleryContent);
		_prgGallery = (ProgressBar) findViewById(R.id.prgGallery);
		_prgGalleryImages = (ProgressBar) findViewById(R.id.prgGalleryImages);
		_txtPagination = (TextView) findViewById(R.id.txtPagination);
		_lblNoImages = (TextView) findViewById(R.id.lblNoImages);
		
		_galleryAdapter = new GalleryAdapter(_context);
		
		_grdImages.setAdapter(_galleryAdapter);
		
		_prgGallery.setVisibility(View.GONE);
		_prgGalleryImages.setVisibility(View.GONE);
		_pnlGalleryContent.setVisibility(View.GONE);
		_lblNoImages.setVisibility(View.GONE);
		
		// populateYears must run first: it fills the spinner and selects an entry, which
		// onYearSelected reads straight away. The listener is attached only after this explicit
		// call, and a later report of the same selection is ignored by the _currentYear check.
		populateYears();
		onYearSelected();
		
		_spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onYearSelected();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public void onYearSelected() {
		SpinnerValue yearValue = (SpinnerValue)_spnYear.getSelectedItem();
		final int year = yearValue.getID();
		
		// Reselecting the year already shown returns early, so no duplicate request starts.
		if(year == _currentYear) {
			return;
		}
		
		_currentYear = year;
		_currentPage = 1;
		
		_pnlGalleryContent.setVisibility(View.GONE);
		_prgGallery.setVisibility(View.VISIBLE);
		_lblNoImages.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONArray json = JSONRequest.create().executeGet("http://app-server.example/api/images/ImageCount/?year="+year);
					// The count is the first element of the returned array.
					final int numberOfImages = json.getInt(0);
					
					// Rounds up to whole pages: 31 images give ceil(2.07) = 3 pages, 30 give 2,
					// and 0 give 0.
					_maxPage = (int) Math.ceil(numberOfImages / (double)_imagesPerPage);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With zero pages only the no-images label is shown, and no image
							// request is made.
							if(_maxPage == 0) {
								_lblNoImages.setVisibility(View.VISIBLE);
								_prgGallery.setVisibility(View.GONE);
								_pnlGalleryContent.setVisibility(View.GONE);
							} else {
								_prgGallery.setVisibility(View.GONE);
								_pnlGalleryContent.setVisibility(View.VISIBLE);
								_lblNoImages.setVisibility(View.GONE);
								
								updatePagination();
								updateImages();
							}
						}
					});
				} catch (Exception e) {
					// On failure only the main progress bar is hidden; the content panel and the
					// no-images label stay hidden.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_prgGallery.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__gallery, menu);
		return true;
	}
	
	public void onButtonGalleryPrevClick(View view) {
		// Clamped at 1, so pressing prev on page 1 just reloads page 1.
		_currentPage = Math.max(1, _currentPage - 1);
		updatePagination();
		updateImages();
	}
	
	public void onButtonGalleryNextClick(View view) {
		// Clamped at _maxPage: on page 3 of 3 the page stays 3 but is still reloaded.
		_currentPage = Math.min(_maxPage, _currentPage + 1);
		updatePagination();
		updateImages();
	}
	
	private void updatePagination() {
		// Renders as, for example, "2 / 5".
		_txtPagination.setText(new StringBuilder().append(_currentPage).append(" / ").append(_maxPage).toString());
	}
	
	private void updateImages() {
		// Clears the image cache and empties the grid before the fetch, so images from the
		// previous page are never shown under the new page number.
		ImageLoader.clearCache();
		_galleryAdapter.setImages(new ArrayList<String>());
		_grdImages.setVisibility(View.GONE);
		_prgGalleryImages.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final List<String> imagesUrls = new ArrayList<String>();
					
					// _currentYear and _currentPage are read when the worker thread runs, and each
					// page holds 15 images.
					JSONArray result = JSONRequest.create().executeGet("http://app-server.example/api/images/?year="+_currentYear+"&pagesize="+_imagesPerPage+"&pagenumber="+_currentPage);
					
					for(int i=0; i<result.length(); i++) {
						// Each result object's "Normal" field becomes one URL, in the order the
						// server returned them.
						imagesUrls.add(((JSONObject)result.get(i)).getString("Normal"));
					}
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The new list replaces the adapter's contents on the UI thread.
							_galleryAdapter.setImages(imagesUrls);
							_grdImages.setVisibility(View.VISIBLE);
							_prgGalleryImages.setVisibility(View.GONE);
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_prgGalleryImages.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
	
	private void populateYears() {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		
		ArrayList<SpinnerValue> years = new ArrayList<SpinnerValue>();
		
		// Years run from the current year down to 2000 inclusive, newest first.
		for(int i=currentYear; i>=2000; i--) {
			years.add(new SpinnerValue(i, Integer.toString(i)));
		}
		
		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this, android.R.layout.simple_spinner_item, years);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spnYear.setAdapter(adapter);
		// Index 0 is the current year, so that year is the default.
		_spnYear.setSelection(0);
	}
}
