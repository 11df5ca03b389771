package desarrollo.airenetworks.movisur;

import android.app.Activity;

/**
 * Screen for editing the customer's data, named by the summary's Btn_mainModificar, which is
 * always hidden: no job reaches it.
 */
public class modificarDatos extends Activity {
}
