package dranoro.com.munnivilobdonyar;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base activity of the screens with a navigation drawer. The screen's layout has a DrawerLayout
 * with the id drawer_layout at its root.
 */
public class NavDrawer extends AppCompatActivity {

    /**
     * Makes the toolbar this screen's action bar and joins its drawer button to the drawer. The
     * screen itself is the host, so activity, the parent that callers pass, may be null.
     */
    public void navDrawer(Activity activity, Toolbar toolbar){
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }
}
