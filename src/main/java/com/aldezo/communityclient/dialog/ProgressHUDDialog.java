/*
 * Builds a centered progress dialog from the progresshud layout and lets callers change its text
 * and image. Use createDialog, or set the same content view, before calling setMessage or
 * setImage, because both look up views inside that layout.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * 提示用户相关的自定义progressdialog
 * 可有图片有文本 也可以无图片只有文本
 */
public class ProgressHUDDialog extends Dialog {

  public ProgressHUDDialog(Context context, int theme) {
    super(context, theme);
  }

  public static ProgressHUDDialog createDialog(Context context) {
    ProgressHUDDialog progressHUD = new ProgressHUDDialog(context, R.style.ProgressHUD);
    progressHUD.setContentView(R.layout.progresshud);
    // Centers the window by editing its layout attributes directly.
    progressHUD.getWindow().getAttributes().gravity = Gravity.CENTER;
    return progressHUD;
  }

  /**
   * Display hud with message
   *
   * @param message Message to be shown
   */
  public void setMessage(String message) {
    // Returns null until the progresshud layout is set, and setText would then throw.
    TextView tv_message = (TextView) findViewById(R.id.simplehud_message);
    tv_message.setText(message);
  }

  /**
   * Display hud with image animated
   *
   * @param context    Context
   * @param image_progress Image progress
   */
  public void setImage(Context context, int image_progress) {
    ImageView iv_image = (ImageView) findViewById((R.id.simplehud_image));
    iv_image.setImageResource(image_progress);

    // Only the spinner image gets the rotating animation; any other resource is shown without
    // animation.
    if (image_progress == R.mipmap.progresshud_spinner) {
      Animation spinner =
          AnimationUtils.loadAnimation(context, R.anim.progressbar);

      spinner.start();
      iv_image.startAnimation(spinner);
    }
  }
}
