/*
 * Shows an about screen with the app's icon, name and version name, read at creation through
 * AppUtils, under a toolbar whose up arrow closes the activity, and a privacy entry that opens
 * WebActivity.
 */
package io.virtualapp.about;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

public class AboutActivity extends VActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this,R.color.colorPrimary));
        Toolbar toolbar = findViewById(R.id.fic_toolbar);
        TextView mTvTitle = findViewById(R.id.fic_tvTitle);
        ImageView mIvAppIcon = findViewById(R.id.fic_aboutIcon);
        TextView mTvAppName = findViewById(R.id.fic_tvAppName);
        TextView mTvVersion = findViewById(R.id.fic_tvVersion);
        // The toolbar's own title is blanked so the heading shows only in the separate title
        // TextView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvTitle.setText(getString(R.string.about_us));
        mTvVersion.setText(AppUtils.getAppVersionName());
        mTvAppName.setText(AppUtils.getAppName());
        mIvAppIcon.setImageDrawable(AppUtils.getAppIcon());

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to the
        // previous screen, and the super call still runs afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void toWebPrivacy(View view) {
        ActivityUtils.startActivity(WebActivity.class);
    }
}
