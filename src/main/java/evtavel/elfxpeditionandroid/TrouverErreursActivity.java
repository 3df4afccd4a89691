/*
 * Shows the "diferences" unlockables one at a time in an image viewer, reusing the colouring
 * layouts with a different title background. onCreate builds an Unlockables_catalogue bound to the
 * image view. The previous and next handlers move through it and then call refreshLabels with the
 * number label. Closing plays a sound, drops the catalogue and image, and returns to
 * JeuxActivitesActivity.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
* Les activitées spécifiques du jeu des erreurs
*/
public class TrouverErreursActivity extends Vdom_ImageViewer {


    TextView tv_numero;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


        if (vdom_globals.lang.equalsIgnoreCase("fr")) {
            setContentView(R.layout.dessins_colorier_fr);

            Button title = (Button)findViewById(R.id.image_viewer_title);
            // The title button gets the language-specific differences title as its background.
            title.setBackgroundResource(R.drawable.image_viewer_title_diferences_fr);
        }
        else
        {
            setContentView(R.layout.dessins_colorier_en);

            Button title = (Button)findViewById(R.id.image_viewer_title);
            title.setBackgroundResource(R.drawable.image_viewer_title_diferences_en);
        }


        this.image = (ImageView)findViewById(R.id.image_dessins_fr);
        tv_numero = (TextView)findViewById(R.id.tv_numero_dessins_fr);

        catalogue = new Unlockables_catalogue(this);
        // Loads the "diferences" unlockables and shows the first one, if any, in image.
        catalogue.prepareCatalogue("diferences", image);

        refreshLabels(tv_numero);



        // musique
        initSound();
    }


    /*
    * Permet de finir la fenêtre de zoom d'image
    */
    public void close_image_viewer(View v){
        close();
    }


    //======================================================
    //
    //					Méthodes par défault
    //
    //======================================================

    // On refresh l'image
    public void clickSuivant(View v)
    {
        clickNext();
        // refreshLabels runs after each move, so the label is updated for the image now shown.
        refreshLabels(tv_numero);
    }


    // On refresh l'image
    public void clickPrecedent(View v)
    {
        clickPrev();
        refreshLabels(tv_numero);
    }

    // On ferme la fenêtre
    public void close()
    {
        playBloop();
        catalogue = null;
        image = null;

        Intent intent = new Intent(this, JeuxActivitesActivity.class);
        startActivity(intent);
        finish();
    }



}
