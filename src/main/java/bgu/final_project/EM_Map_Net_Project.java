/*
 * Draws a fixed grid of 17 rows by 7 columns, built in code, in which every cell is outlined
 * except one black-filled cell. The table sits inside a horizontal scroll view, which sits inside
 * a vertical scroll view, so a grid larger than the screen can be panned both ways.
 */
package bgu.final_project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class EM_Map_Net_Project extends Activity {
	/**
	 * Suppresses the lint API-level warning raised by the setBackground(Drawable) call further
	 * down.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_map_net_project);

		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		ScrollView sc = new ScrollView(getApplicationContext());
		HorizontalScrollView hc = new HorizontalScrollView(
				getApplicationContext());
		hc.setScrollBarSize(50);
		TableLayout tt = new TableLayout(getApplicationContext());

		rl.addView(sc);
		sc.addView(hc);
		hc.addView(tt);
      
		   int colNum=7;
		   int rowNum=17;

		for (int i = 0; i < rowNum; i++) {

			TableRow tr = new TableRow(getApplicationContext());

			for (int j = 0; j < colNum; j++) {
				// filled cell at row 3, column 3; all others are outlined
				if (j == 3 && i == 3) {
					// Indices start at zero, so this is the fourth cell of the fourth row.
					TextView tv = new TextView(getApplicationContext());
					tv.setBackgroundColor(Color.BLACK);
					tv.setText("   ");
					tv.setPadding(10, 10, 10, 10);
					tr.addView(tv);
				} else {
					// Each outlined cell gets its own ShapeDrawable; the STROKE style paints only
					// the rectangle's border.
					ShapeDrawable rect = new ShapeDrawable(new RectShape());
					rect.getPaint().setStyle(Paint.Style.STROKE);
					rect.getPaint().setColor(Color.BLACK);

					TextView tv = new TextView(getApplicationContext());
					tv.setBackground(rect);
					tv.setText("   ");
					tv.setPadding(10, 10, 10, 10);
					tr.addView(tv);
				}
			}

			tt.addView(tr);
		}

		rl.setGravity(Gravity.CENTER);
		// Replaces the layout set at the start of onCreate with the built grid, so the inflated
		// layout is never what the user sees.
		setContentView(rl);

	}
}
