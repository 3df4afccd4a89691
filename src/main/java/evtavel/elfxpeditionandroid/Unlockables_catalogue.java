/*
 * Holds a list of unlockables and an index into it, and shows the current one in the ImageView
 * given to prepareCatalogue. prepareCatalogue must run before the other methods, because images is
 * null until then and again after release.
 */
package evtavel.elfxpeditionandroid;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/*
* Ce catalogue permet d'afficher des unlockables dans un ImageView.
*/
public class Unlockables_catalogue extends ImageView {

	ArrayList<Vdom_unlockable> images; // les images du catalogue
	private int currentImage = 0;  // index de l'image active, commence par 0
	Context context;
	private ImageView viewer;



	public Unlockables_catalogue(Context context) {
		super(context);
		this.context = context;


	}



	public void nextImage(){
		if(totalImages() > 1){
			// The index wraps around: with 3 images, index 2 goes to 0, and previousImage sends 0
			// to 2. With 0 or 1 image nothing moves.
			if(currentImage == totalImages()-1)currentImage = 0;
			else currentImage++;
			changeImage();
		}
	}


	public void previousImage(){
		if(totalImages() > 1){
			if(currentImage <= 0)currentImage = totalImages()-1;
			else currentImage--;
			changeImage();
		}
	}



	public int totalImages(){
		return images.size();
	}


	public int currentImage(){
		return currentImage;
	}



	private void changeImage()
	{
		if(viewer!=null){

			// Failures such as an empty list are caught, and the viewer keeps its current image.
			try{
				viewer.setImageResource(images.get(currentImage).id);
			}
			catch(Exception e){}

		}
	}

	public String getCurrentImageName(){
		return images.get(currentImage).name;
	}


	public int getCurrentImageResourceID(){
		return images.get(currentImage).id;
	}


	public void prepareCatalogue(String type, ImageView imageViewer)
	{
		viewer = imageViewer;


		if(images!=null){
			try{
				images.clear();
			}
			catch(Exception e){}
			images = null;
		}

		// currentImage is not reset here, so a reused catalogue keeps its old index.
		images = Vdom_globals.INSTANCE.getAllUnlockablesForType(type, true);

		changeImage();
	}



	public void release(){

		images.removeAll(images);
		images  = null;
		viewer = null;
		context = null;

	}
}
