/*
 * Shows alert dialogs with a single OK button and an icon tinted by kind: red for errors, blue for
 * data, green for success; it also opens a progress dialog. Each three-argument overload passes a
 * do-nothing listener to its four-argument form, and all three kinds end in showWithIcon, which
 * tints the icon and shows the dialog.
 */
package bgu.final_project.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class CommonDialogs {

	public static void showError(Context context, String title, String message)
	{
		showError(context, title, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	public static void showData(Context context, String title, String message)
	{
		showData(context, title, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	public static void showSuccess(Context context, String title, String message)
	{
		showSuccess(context, title, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	public static void showError(Context context, String title, String message, android.content.DialogInterface.OnClickListener onCommit)
	{
		showWithIcon(context, title, message, android.R.drawable.ic_dialog_alert, "#D90000", onCommit);

	}
	
	/**
	 * Uses the same alert icon as showError; only the blue tint tells the two apart.
	 */
	public static void showData(Context context, String title, String message, android.content.DialogInterface.OnClickListener onCommit)
	{
		showWithIcon(context, title, message, android.R.drawable.ic_dialog_alert, "#0000D9", onCommit);

	}
	
	public static void showSuccess(Context context, String title, String message, android.content.DialogInterface.OnClickListener onCommit)
	{
		showWithIcon(context, title, message, android.R.drawable.ic_dialog_info, "#00B200", onCommit);
	}
	
	/**
	 * The last argument makes the dialog not indeterminate; it is returned so the caller can
	 * dismiss it when the work ends.
	 */
	public static ProgressDialog showProgress(Context context, String title, String message)
	{
		return ProgressDialog.show(context, title, message, false);
	}
	
	public static void showWithIcon(Context context, String title, String message, int icon, String iconColor, android.content.DialogInterface.OnClickListener onCommit)
	{
		// mutate gives this drawable its own state, so the color filter does not tint other uses
		// of the same system icon.
		Drawable myIcon = context.getResources().getDrawable(icon).mutate();
		// MULTIPLY scales each icon pixel's color by the tint, so white areas take the full tint
		// and dark areas stay dark. iconColor must be in a form Color.parseColor accepts, such as
		// "#D90000", or it throws.
		myIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(iconColor),	android.graphics.PorterDuff.Mode.MULTIPLY));
		// The only button is the positive OK button, and it runs onCommit.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setIcon(myIcon)
		.setPositiveButton(android.R.string.ok, onCommit)
		.show();

	}

}
