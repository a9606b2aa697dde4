/*
 * Drives the gallery screen reached from the guest menu and checks its year spinner, its three
 * pages with Previous and Next, image loading and the state for a year with no images. Each helper
 * acts through the UI and then blocks in TestSupport.waitUntil until the pagination label and the
 * progress bar show that loading has ended. Only after that does it read the grid adapter. Image
 * checks wait for a BitmapDrawable and then compare its width, so the broken-image icon cannot
 * pass as a loaded image.
 */
package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The current year is the spinner's first entry, so spinner positions and the expected image
	 * URL are both derived from this value.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	private static DM_Gallery gallery() {
		return TestSupport.open(SearchTest.guestMenu(), "Gallery", DM_Gallery.class);
	}

	/** Waits for the page shown ("2 / 3") and its images, and returns how many images it has. */
	private static int page(DM_Gallery gallery, String pagination) {
		TextView text = gallery.findViewById(R.id.txtPagination);
		// Both conditions are needed, because the label can change before the grid's images have
		// arrived.
		TestSupport.waitUntil("page " + pagination, () -> pagination.equals(text.getText().toString())
				&& gallery.findViewById(R.id.prgGalleryImages).getVisibility() == View.GONE);
		return ((GridView) gallery.findViewById(R.id.grdImages)).getAdapter().getCount();
	}

	private static void selectYear(DM_Gallery gallery, int year) {
		Spinner years = gallery.findViewById(R.id.spnYear);
		// The spinner lists every year, newest first, so year y sits at position YEAR - y; for
		// example, with YEAR 2025, 2001 is at position 24. The assert catches any other ordering.
		years.setSelection(YEAR - year);
		assertEquals(Integer.toString(year), years.getSelectedItem().toString());
	}

	private static ImageView loaded(ImageView image) {
		// the stand-in's images are 96 pixels wide; the broken-image icon is 48
		TestSupport.waitUntil("the image", () -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		return image;
	}

	@Test
	public void galleryShowsYearsPagesAndImages() {
		DM_Gallery gallery = gallery();
		Spinner years = gallery.findViewById(R.id.spnYear);
		// There is one entry per year from 2000 through the current year inclusive, hence the + 1.
		assertEquals(YEAR - 2000 + 1, years.getCount());
		assertEquals(Integer.toString(YEAR), years.getItemAtPosition(0).toString());
		assertEquals("2000", years.getItemAtPosition(years.getCount() - 1).toString());

		assertEquals(15, page(gallery, "1 / 3"));
		TestSupport.click(gallery, "Next");
		assertEquals(15, page(gallery, "2 / 3"));
		TestSupport.click(gallery, "Previous");
		assertEquals(15, page(gallery, "1 / 3"));

		GridView grid = gallery.findViewById(R.id.grdImages);
		// The first cell is clicked only once its bitmap has loaded, and the click must start the
		// image viewer with that image's URL.
		loaded((ImageView) grid.getAdapter().getView(0, null, grid)).performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(DM_ImageViewer.class.getName(), next.getComponent().getClassName());
		assertEquals("http://app-server.example/img/" + YEAR + "/1.png", next.getStringExtra(DM_ImageViewer.EXTRA_IMAGE_URL));
		// The viewer is built from the captured intent so that it receives the same URL extra and
		// must load that image itself.
		DM_ImageViewer viewer = Robolectric.buildActivity(DM_ImageViewer.class, next).setup().get();
		loaded((ImageView) viewer.findViewById(R.id.imgImage));

		// Year 2001 has no images, so the whole content panel is hidden and only the no-images
		// label is shown.
		selectYear(gallery, 2001);
		TestSupport.waitUntil("no images", () -> gallery.findViewById(R.id.lblNoImages).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, gallery.findViewById(R.id.pnlGalleryContent).getVisibility());
	}

	@Test
	public void pagesFollowImageCountAndStopAtFirstAndLast() {
		DM_Gallery gallery = gallery();
		page(gallery, "1 / 3");
		// Previous on the first page keeps page 1 and its 15 images.
		TestSupport.click(gallery, "Previous");
		assertEquals(15, page(gallery, "1 / 3"));
		TestSupport.click(gallery, "Next");
		page(gallery, "2 / 3");
		TestSupport.click(gallery, "Next");
		// The last page holds 2 images, so at 15 per page this year has 15 + 15 + 2 = 32 images,
		// and Next on the last page stays there.
		assertEquals(2, page(gallery, "3 / 3"));
		TestSupport.click(gallery, "Next");
		assertEquals(2, page(gallery, "3 / 3"));

		selectYear(gallery, YEAR - 1);
		// Showing "1 / 2" means the previous year has between 16 and 30 images, while 2014's 9
		// images fit on one page.
		assertEquals(15, page(gallery, "1 / 2"));
		selectYear(gallery, 2014);
		assertEquals(9, page(gallery, "1 / 1"));
	}
}
