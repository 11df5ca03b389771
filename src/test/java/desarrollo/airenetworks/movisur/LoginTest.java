package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsSavedUserAndPasswordWhenRemembered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IONConf", Context.MODE_PRIVATE).edit()
                .putString("usuario", "12345678Z").putString("clave", "secreta")
                .putBoolean("recordar", true).commit();

        login activity = Robolectric.buildActivity(login.class).setup().get();

        assertEquals("12345678Z", ((EditText) activity.findViewById(R.id.Etxt_Usuario)).getText().toString());
        assertEquals("secreta", ((EditText) activity.findViewById(R.id.Etxt_Pass)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.Check_pass)).isChecked());
        assertNotNull(activity.findViewById(R.id.Btn_login));
        assertNotNull(activity.findViewById(R.id.Btn_registro));
        assertNotNull(activity.findViewById(R.id.Btn_olvidopass));
    }
}
