package com.evvito.real_train_mod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the entry named by the "d5wnr0q0t" extra, and opens SplashActivity with the same extra.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // final lets the click listener below hand the same entry on; with no extra, imageName is
        // null.
        final String imageName = getIntent().getStringExtra("d5wnr0q0t");
        ImageView imageView = findViewById(R.id.detailImageView);
        // Entry "4" loads the asset "xz53gusvk/lrbb51mg5ei24.jpg".
        imageView.setImageBitmap(SplashActivity2.loadAssetBitmap(this, "xz53gusvk/lrbb51mg5ei2" + imageName + ".jpg"));

        Button button = findViewById(R.id.detailButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, SplashActivity.class);
                intent.putExtra("d5wnr0q0t", imageName);
                startActivity(intent);
            }
        });
    }
}
