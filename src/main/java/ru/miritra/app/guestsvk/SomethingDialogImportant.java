package ru.miritra.app.guestsvk;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.miritra.app.guestsvk.transform.CircleTransform;

/**
 * Shows a dialog with a person's name and round avatar, then reveals the important people when its
 * button is pressed. update must be called before the dialog is created, because onCreateView
 * reads the fields it sets. On resume the window is sized relative to the screen. The button
 * either shows a loaded interstitial ad and reveals the list once the ad closes, or reveals it at
 * once, and the dialog dismisses either way.
 */
public class SomethingDialogImportant extends DialogFragment implements View.OnClickListener {
    private String avatarName;
    private String avatarUrl;


    @SuppressLint("ValidFragment")
    public SomethingDialogImportant(){}


    public void update(String name, String url){
        this.avatarName = name;
        this.avatarUrl = url;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        getDialog().setTitle("Title");
        View v = inflater.inflate(R.layout.fragment_dialog, null);

        v.findViewById(R.id.button2).setOnClickListener(this);

        // аватар грузится только на Android 6+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // A NullPointerException while loading the avatar is logged so the name and button are
            // still set up.
            try {

                Picasso.with(getContext()).load(Uri.parse(avatarUrl))
                        .transform(new CircleTransform())
                        .into((ImageView) v.findViewById(R.id.dialogImportantAvatar));
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        ((TextView) v.findViewById(R.id.dialogImportantName)).setText(avatarName);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics dm = new DisplayMetrics();
        Main2Activity.instance.
                getWindowManager().
                getDefaultDisplay().
                getMetrics(dm);

        int dialogWidth = dm.widthPixels;
        int dialogHeight = dm.heightPixels;

        // A 1080 by 1920 display gives a 972 by 1152 window, 90% of the width and 60% of the
        // height; Main2Activity.instance must already be set here.
        getDialog().getWindow().setLayout((int) (dialogWidth * 0.9), (int) (dialogHeight * 0.6));
    }

    @Override
    public void onClick(View v) {
        Log.i("TAG", "onClick: ");
        switch (v.getId()) {
            case R.id.button2:{

                if (InterstitialAdManager2.getInstance().mInterstitialAd.isLoaded()){
                    InterstitialAdManager2.getInstance().mInterstitialAd.show();
                    // Both branches call showImportantPeople on the static
                    // ImportantFriendsFragment.fragment, which must be non-null by the time it
                    // runs.
                    InterstitialAdManager2.getInstance().setOnAdClosed(new InterstitialAdManager2.OnAdClosed() {
                        @Override
                        public void onClose() {
                            Log.d("VIDEO2","IMPORTANT REWARD OVERRIDE (ON CLOSE)");
                            ImportantFriendsFragment.fragment.showImportantPeople();
                        }
                    });
                }else {
                    ImportantFriendsFragment.fragment.showImportantPeople();
                }

            }

            break;
        }
        // Dismissal runs for every click, including one that showed an ad, so the dialog is gone
        // before the ad closes.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("TAG", "onDismiss: ");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.i("TAG", "onCancel: ");
    }
}
