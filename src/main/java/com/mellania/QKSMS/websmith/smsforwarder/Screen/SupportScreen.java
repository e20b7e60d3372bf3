/*
 * Shows device-brand-specific steps for keeping the app running in the background, and a button
 * that opens the matching system settings screen through AutoStartHelper. onCreate lowercases
 * Build.BRAND and picks the instruction text from a switch. When the brand is not listed, it hides
 * the open button. The open button's click handler repeats the same brand check to choose which
 * helper method to call. A second button launches HelpScreen, and the action bar's up arrow
 * finishes the activity.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.AutoStartHelper;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;

public class SupportScreen extends AppCompatActivity {

    TextView description;
    Button open,help;
    /**
     * Holds this activity so the anonymous click listeners below can pass it to AutoStartHelper
     * and to the HelpScreen intent.
     */
    Context context;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home. The activity finishes,
        // and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            SupportScreen.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        description=(TextView) findViewById(R.id.txtdesc);
        open=(Button) findViewById(R.id.btnopen);
        help=(Button) findViewById(R.id.btnhelp);
        context=SupportScreen.this;


        // Lowercasing lets the case labels below match the brand however the device reports it.
        String buildinfo = Build.BRAND.toLowerCase();
        L.e("build_info "+ buildinfo);

        // This switch and the one in the click handler list the same brands. A brand added here
        // but not there would show an open button that does nothing when tapped.
        switch (buildinfo) {
            case "asus":
                description.setText(" Go to 'Settings'\n\n Click 'Permission'\n\n Click 'Autostart' \n\n Allow 'Spring SMS' to run in background");

                break;

            case "letv":
                description.setText(" Go to 'Settings'\n\n Click 'Permission'\n\n Click 'Autostart' \n\n Allow 'Spring SMS' to run in background");

                break;

            case "honor":
                description.setText(" Go to 'Settings'\n\n Click “Advanced Settings”\n\nThen “Battery manager” \n\nPower plan is set to Performance \n\nIf still not working then try below step :\n\nGo to “Setting”\n\nClick “Apps”\n\nClick “Advanced (At the bottom) ”\n\nIgnore optimisations\n\nPress Allowed for Spring SMS");

                break;

            case "oneplus":
                description.setText(" Go to 'Settings'\n\nClick “Advanced”\n\nThen “Recent app management”\n\nSelect “Normal clear”\n\nIf still not working then try below step :\n\nGo to “Setting”\n\nClick “Battery”\n\nClick “Battery optimization”\n\nSearch for app and open it\n\nClick don\\'t optimize and save");

                break;

            case "samsung":
                description.setText(" Go to 'Settings'\n\n >Click “Apps”\n\n Then “Select Spring SMS” \n\nClick “Advance”\n\nClick “Apps”\n\nGo to “Battery”\n\nClick “Battery optimization”\n\nChange view to All apps\n\nSearch for Spring SMS\n\nChoose Not optimized");

                break;

            case "huawei":
                description.setText("Go to “Settings”\n\nClick “Advanced Settings”\n\nThen “Battery manager”\n\nPower plan is set to Performance\n\nIf still not working then try below step :\n\nGo to “Setting”\n\nClick “Apps”\n\nClick “Advanced (At the bottom) \n\nIgnore optimisations\n\nPress Allowed for Spring SMS");

                break;

            case "xiaomi":
                description.setText(" Go to 'Settings'\n\n Click 'Permission'\n\n Click 'Autostart' \n\n Allow 'Spring SMS' to run in background");

                break;

            case "oppo":
                description.setText(" Go to 'Settings'\n\nClick Privacy Permissions'\n\n Then 'Start Up Manger' \n\n Allow 'Spring SMS' to run in background");

                break;

            case "vivo":
                description.setText(" Go to 'App manager'\n\n Click 'Autostart manager' \n\n Allow 'Spring SMS' to run in background");

                break;

            case "nokia":
                description.setText(" Go to 'Settings'\n\n Select 'Apps'\n\n Then Tap on the right top corner menu \n\n Find battery protection app in the list\n\n Restart your phone");

                break;

            // For an unlisted brand the description keeps whatever text the layout gives it. The
            // open button is removed from the layout with GONE, so its click handler can never run
            // for such a brand.
            default:

                open.setVisibility(View.GONE);
                break;

        }

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The brand is read again rather than taken from onCreate's local variable. The
                // value is the same, because Build.BRAND is fixed for the device.
                String buildinfo = Build.BRAND.toLowerCase();
                L.e("build_info "+ buildinfo);

                // Each case hands the activity context to one brand-specific helper. A brand with
                // no case falls through without any action.
                switch (buildinfo) {
                    case "asus":
                        AutoStartHelper.autoStartAsus(context);

                        break;
                    case "xiaomi":
                        AutoStartHelper.autoStartXiaomi(context);

                        break;
                    case "letv":
                        AutoStartHelper.autoStartLetv(context);

                        break;
                    case "honor":
                        AutoStartHelper.autoStartHonor(context);

                        break;
                    case "oppo":

                        AutoStartHelper.autoStartOppo(context);
                        break;

                    case "vivo":
                        AutoStartHelper.autoStartVivo(context);

                        break;

                    case "oneplus":
                        AutoStartHelper.autoStartOnePlus(context);

                        break;

                    case "nokia":
                        AutoStartHelper.autoStartNokia(context);

                        break;
                    case "samsung":
                        AutoStartHelper.autoStartSamsung(context);

                        break;
                    case "huawei":
                        AutoStartHelper.autoStartHuawei(context);

                        break;
                }
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // HelpScreen opens on top of this screen, so back returns here.
                startActivity(new Intent(context,HelpScreen.class));

            }
        });
    }
}
