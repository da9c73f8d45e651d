/*
 * Runs the start screen: a two-page pager of level and settings fragments below a row of icon
 * buttons. onCreate wires each icon so that a tap toggles a setting or acts, and a long tap opens
 * a help dialog. Vibration and number-pad choices are written straight to Preferences, where the
 * quiz reads them when it starts. onResume refreshes what depends on state outside this screen:
 * the report icon, a preloaded interstitial and a blinking ad icon. onPause clears the adBlinking
 * flag, which the blink loop checks before posting itself again.
 */
package com.raltalor.quickmaths.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.fragments.ConfigFragment;
import com.raltalor.quickmaths.controller.fragments.LevelFragment;
import com.raltalor.quickmaths.controller.fragments.RewardSheet;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.ConnectivityChecker;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Preferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Launcher extends AppCompatActivity {
    public ViewPager pager;
    private ImageView vibrateIcon, padIcon, helpIcon, reportIcon, adIcon;
    private LinearLayout adContainer;

    /**
     * Created lazily in startAdBlink on the main thread and shared with blinkTask, which reposts
     * itself through it.
     */
    Handler handler;
    /**
     * Built once and reused across every resume. It keeps its own visible flag, so each run flips
     * the ad icon between shown and hidden.
     */
    private Runnable blinkTask;
    /**
     * Read by blinkTask after each flip: true reposts it one second later, while false ends the
     * loop and leaves the icon visible.
     */
    private boolean adBlinking;


    /**
     * Bound from the layout. Opens the advanced report only when a reward is active and a
     * GameSession exists; in every other case it shows the reward sheet instead.
     */
    public void advancedRep(View v) {
        if (AdManager.isRewardActive() && GameSession.hasInstance())
            startActivity(new Intent(this, Report.class));
        else
            new RewardSheet().show(getSupportFragmentManager(), "rewardSheet");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        pager = findViewById(R.id.main_pager);
        vibrateIcon = findViewById(R.id.main_vibrate);
        padIcon = findViewById(R.id.main_pad);
        helpIcon = findViewById(R.id.main_help);
        reportIcon = findViewById(R.id.main_report);
        adIcon = findViewById(R.id.main_ad);
        adContainer = findViewById(R.id.main_ad_container);


        int year = Calendar.getInstance().get(Calendar.YEAR);

        if (year > 2020) {
            ((TextView) findViewById(R.id.main_cc)).setText("© " + year + " Brightleaf Labs");
        }
        // The literal label is shown whenever the version string resource differs from it, so the
        // screen always shows the literal.
        if (!"V 2.21.01.28".equals(getString(R.string.version_no))) {
            ((TextView) findViewById(R.id.main_v)).setText("V 2.21.01.28");
        }

        // The icon shows the stored preference at creation, and the click handler below keeps it
        // in step after each toggle.
        if (Preferences.isVibrationOn()) {
            vibrateIcon.setImageResource(R.drawable.ic_vibrate_on);
        } else {
            vibrateIcon.setImageResource(R.drawable.ic_vibrate_off);
        }
        vibrateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AppUtils utils = new AppUtils();

                // The new state is the negation of the stored one and is written back before any
                // feedback, so the next quiz reads it when it is built.
                boolean newState = !Preferences.isVibrationOn();
                Preferences.setVibration(newState);

                if (newState) {
                    utils.makeToast("Vibration ON", false);
                    vibrateIcon.setImageResource(R.drawable.ic_vibrate_on);
                    // A 150 ms vibration is given as a sample, and only when turning vibration on.
                    utils.vibrate(150L);
                } else {
                    utils.makeToast("Vibration OFF", false);
                    vibrateIcon.setImageResource(R.drawable.ic_vibrate_off);
                }
            }
        });
        vibrateIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AppUtils().buildDialog(Launcher.this, "Vibrator", "Toggle device vibration." +
                        " Device will vibrate during the game when an incorrect answer is provided.", true, true);

                // Returning true consumes the long press, so the tap handler does not also run and
                // toggle the setting.
                return true;
            }
        });

        // number pad type: 4 = calculator layout, 5 = phone layout
        if (Preferences.getNumberPad() == 4) {
            padIcon.setImageResource(R.drawable.ic_pad_calculator);
        } else {
            padIcon.setImageResource(R.drawable.ic_pad_phone);
        }
        padIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AppUtils utils = new AppUtils();

                String msg;
                // Two-way toggle: calculator (4) switches to phone (5), and any other stored value
                // switches to calculator, with the icon and toast updated to match.
                if (Preferences.getNumberPad() == 4) {
                    Preferences.setNumberPad(5);
                    padIcon.setImageResource(R.drawable.ic_pad_phone);
                    msg = "Number pad is set to phone mode.";
                } else {
                    Preferences.setNumberPad(4);
                    padIcon.setImageResource(R.drawable.ic_pad_calculator);
                    msg = "Number pad is set to calculator mode.";
                }
                utils.makeToast(msg, false);
            }
        });
        padIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AppUtils().buildDialog(Launcher.this, "NumberPad Type", "1-2-3 buttons in " +
                        "the Calculator mode are at the bottom, in the Phone mode they are at the top.", true, true);

                return true;
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppUtils utils = new AppUtils();

                utils.showToast("Long tap on icons for the help message to appear.");
            }
        });
        helpIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AppUtils utils = new AppUtils();

                // Unlike the other help dialogs, this builder is kept so that three buttons can be
                // added before it is shown explicitly at the end.
                AlertDialog.Builder builder = utils.buildDialog(Launcher.this, "Quick Maths", "Rate and review us on Google Play. Any bugs or inquiries; Drop us a line via email. Get the pro version to go Ad-free.", true, false);
                builder.setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent mail = new Intent(Intent.ACTION_SEND)
                                    .setType("message/rfc822")
                                    .putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@brightleaf.example"})
                                    .putExtra(Intent.EXTRA_SUBJECT, "Quick Maths - Inquiry");


                            // Network info only feeds the optional Connection line. Either lookup
                            // may return null when the device does not support that network type.
                            final ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            final NetworkInfo wifiN = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            final NetworkInfo mobileN = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                            // Three blank lines lead the body, so the user's own text has room
                            // above the system info block.
                            final StringBuilder sb = new StringBuilder("\r\n\r\n\r\n");
                            sb.append("--- System Info ---\r\n");
                            sb.append("\r\n* DateTime: ").append(new Date().toString());
                            sb.append("\r\n* QM Version: ").append(11).append(" : ").append("2.21.01.28");
                            sb.append("\r\n* Android Version: ").append(Build.VERSION.RELEASE);
                            sb.append("\r\n* SDK: ").append(Build.VERSION.SDK_INT);
                            sb.append("\r\n* Language: ").append(Locale.getDefault().getDisplayLanguage());
                            sb.append("\r\n* Manufacturer: ").append(Build.MANUFACTURER);
                            sb.append("\r\n* Model: ").append(Build.MODEL);
                            // The Connection line is added only when both lookups returned info.
                            // Wi-Fi wins, then the mobile subtype name, and N/A when neither is
                            // connected.
                            if (wifiN != null && mobileN != null) {
                                sb.append("\r\n* Connection: ");
                                sb.append(
                                        wifiN.isConnected() ? "Wi-Fi" :
                                                mobileN.isConnected() ? mobileN.getSubtypeName() : "N/A");
                            }

                            mail.putExtra(Intent.EXTRA_TEXT, sb.toString());

                            // A chooser lets the user pick among apps that handle the
                            // message/rfc822 type.
                            startActivity(Intent.createChooser(mail, "Contact via email, using..."));
                        } catch (ActivityNotFoundException aE) {
                            new AppUtils().showToast("No email clients found. Please write a review in Google Play.");
                        } catch (Exception ignored) {
                        }
                    }
                });
                builder.setNegativeButton("Rate Us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same call as the Buy Pro button; the two differ only in the boolean
                        // passed.
                        new AppUtils().openPlayStore(Launcher.this, false);
                    }
                });
                builder.setNeutralButton("Buy Pro", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AppUtils().openPlayStore(Launcher.this, true);
                    }
                });
                builder.show();

                return true;
            }
        });

        reportIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AppUtils utils = new AppUtils();

                utils.buildDialog(Launcher.this, "Last Report", "Check your performance and know what went wrong, view the advanced report of last round.", true, true);

                return true;
            }
        });

        // Long tap explains the ad option. A plain tap, set just below, acts on it.
        adContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                new AppUtils().buildDialog(Launcher.this, "Watch an Ad", "Help the developer by watching a video advertisement. Moreover you can go ad-free for an entire week.", true, true);

                return true;
            }
        });
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rewarded ad manager either shows a ready ad or starts loading one.
                AdManager.RewardedAdManager.getInstance().showOrLoad();
            }
        });

        // Only the visible page's fragment is resumed. Page 0 is levels and page 1 is config.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Page 0 gets a LevelFragment and every other position a ConfigFragment. getItem runs
            // only when the FragmentManager holds no fragment for that page yet, so returning a
            // new instance here does not duplicate pages.
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(final int position) {
                if (position == 0)
                    return new LevelFragment();
                else
                    return new ConfigFragment();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The blink loop is not cancelled here. Its next run sees the flag, shows the icon and
        // stops posting.
        adBlinking = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarted on every resume, because onPause ended the loop.
        startAdBlink();

        // GONE rather than INVISIBLE, so the row closes the gap while there is no session to
        // report on.
        reportIcon.setVisibility(GameSession.hasInstance() ? View.VISIBLE : View.GONE);

        // An interstitial is preloaded only when no reward is active; Report shows one on exit
        // under the same condition.
        if (!AdManager.isRewardActive())
            AdManager.InterstitialAdManager.getInstance().loadInterstitial();
    }

    // Blinks the ad icon once a second while a reward is not active and an ad can be shown.
    private void startAdBlink() {
        AdManager.RewardedAdManager.showRewardedAd(false);

        // No blinking while a reward is active, or when no rewarded ad is ready and the device is
        // offline. Connectivity is checked only when no ad is ready.
        if (AdManager.isRewardActive() || (!AdManager.RewardedAdManager.isRewardReady() && !new ConnectivityChecker().checkConnectivity())) {
            adBlinking = false;
            return;
        }

        if (handler == null)
            handler = new Handler();

        if (blinkTask == null) {
            blinkTask = new Runnable() {
                boolean visible = false;

                @Override
                public void run() {
                    // visible starts false, so the first run hides the icon and the next shows it;
                    // one on-off cycle takes two seconds.
                    if (visible) {
                        adIcon.setVisibility(View.VISIBLE);
                        visible = false;
                    } else {
                        adIcon.setVisibility(View.INVISIBLE);
                        visible = true;
                    }

                    if (adBlinking)
                        handler.postDelayed(blinkTask, 1000);
                    else
                        adIcon.setVisibility(View.VISIBLE);
                }
            };
        }
        adBlinking = true;
        // A post still waiting from before a quick pause is replaced, so only one loop runs.
        handler.removeCallbacks(blinkTask);
        handler.postDelayed(blinkTask, 1000);
    }

    /**
     * Bound from the layout. Opens the privacy policy page in whatever app handles web links.
     */
    public void pp(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brightleaf.example/projects/quick-maths/android/privacy-policy/")));

    }
}
