package evtavel.elfxpeditionandroid;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.print.PrintHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Viewer for unlockable images. It pages through the catalogue, saves the current image to
 * external storage and prints it.
 */
public class Vdom_ImageViewer extends principale
{
	ImageView image;
	Button suivant;
	Button precedent;
	
	Unlockables_catalogue catalogue;
	public final int TEXT_ID = 999999999;
	String previousEmail;
	
	public void clickNext()
	{
		playBloop();
	    catalogue.nextImage();
	}
	
	public void clickPrev()
	{
		playBloop();
		catalogue.previousImage();
	}
	
	//Save button option
	public void downloadImage(View v) {
		downloadImage();
	}
	//Actual download image implementation
	public void downloadImage()
	{
		playBloop();
		// The drawing cache holds the view as drawn on screen, at its displayed size, rather than
		// the source resource.
		image.buildDrawingCache();
		Bitmap bmap = image.getDrawingCache();
		
		// The name is the catalogue's current name plus ".jpg", and a file with the same name is
		// overwritten.
		saveImage(bmap, catalogue.getCurrentImageName() + ".jpg");
	}
	
	private void saveImage(Bitmap finalBitmap, String imageName) 
	{
		// Gets the external storage dir, which is the root external storage folder
    	File filepath = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists; the result is not checked.
        File dir = new File(filepath.getAbsolutePath() + "/Elfxpedition/");
        dir.mkdirs();
        File file = new File(dir, imageName);
        try {
        	OutputStream output = new FileOutputStream(file);
        	  // Compress into jpeg format image at 100% quality
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            
            output.flush();
            output.close();
            //Add image to gallery
            addImageToGallery(file.getAbsolutePath(), this);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved, so no success is shown.
            return;
        }
		
        //Notify user we have done this
        String message;
        if (vdom_globals.lang.equalsIgnoreCase("fr"))
        {
            message = "Votre image a été télécharger avec succes!";
        } else
        {	
        	message = "The image has been succesfully saved!";
        }
        
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
	}
	
	private void addImageToGallery(final String filePath, final Context context) 
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATA holds the absolute path, so the gallery entry points at the file just written.
		values.put(MediaStore.MediaColumns.DATA, filePath);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		//Destroy the cache, since it sumbles to take much RAM memory with all the images we have
		image.destroyDrawingCache();
	}
	
	protected void refreshLabels(TextView current_image_textfield)
	{
		// The catalogue index is zero-based while the label is one-based: index 0 of 12 shows "1
		// of 12", or "1 de 12" in French.
		int currentImage = catalogue.currentImage() + 1;
		int totalImages = catalogue.totalImages();
		String newLabel;
		
		//Append the numbers to the strings
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			newLabel = Integer.toString(currentImage) + " de " + Integer.toString(totalImages);
		} else
		{			
			newLabel = Integer.toString(currentImage) + " of " + Integer.toString(totalImages);
		}
		
		//Update the numbers	
		if (current_image_textfield != null)
		{ 
			current_image_textfield.setText(newLabel);
		}
		
	}

	/**
	 * This handler prints the current image; it sends no email.
	 */
	public void send_image_by_email(View v){
		printImage();
	}
	
	public void printImage() {
		PrintHelper photoPrinter = new PrintHelper(this);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        int imageID = catalogue.getCurrentImageResourceID();
        // Printing decodes the full resource again rather than using the on-screen drawing cache.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageID);
        photoPrinter.printBitmap("Elfxpedition - " + catalogue.getCurrentImageName(), bitmap);
	}
	
	private void showConnectionAlert() {
	    //Show fail pop up message!
		Drawable alertImage;
	    if (vdom_globals.lang.equalsIgnoreCase("fr"))
	    	alertImage = getResources().getDrawable(R.drawable.internet_con_fr);
	    else
	    	alertImage = getResources().getDrawable(R.drawable.internet_con_en);
	    // On a 1000 px wide screen this gives a 680 x 272 alert and an OK button of 100 x 564. The
	    // OK height is 83% of the alert width, not of the screen.
	    int width = screenWidth * 68 /100;
		int height = width * 40 /100;
		Drawable okButton = getResources().getDrawable(R.drawable.ok);
		int okWidth = screenWidth * 10 / 100;
		int okHeight = width * 83 / 100;
	    createAlertWindow(alertImage, width, height, okButton, okWidth, okHeight);
	}

	//Extended functionality from principale
	@Override
	protected void onDestroy() {
	    //Manually unload the images to avoid consuming memory
		this.image = null;
		this.suivant = null;
		this.precedent = null;
		
		//Unload the Images catalogue
		this.catalogue = null;
		//Call principale destroy
		super.onDestroy();
	}
}
