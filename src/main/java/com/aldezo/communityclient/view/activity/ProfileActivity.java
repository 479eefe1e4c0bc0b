/*
 * Shows the signed-in member's avatar and nickname, and lets them change the avatar with the
 * camera or a gallery pick. The presenter is created in initData and asked for the profile on
 * every onResume, and its answer is drawn by updateView. Tapping the avatar row opens a choice
 * dialog, whose listener calls getFromCamera or getFromPhotoAlbum. Both of those start an activity
 * for a result. onActivityResult compresses the chosen image and passes the file to
 * setUserHeadIcon. The presenter then calls updateHeadIcon, which fetches the whole profile again.
 */
package com.aldezo.communityclient.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.UpdateProfileContract;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.presenter.UserProfilePresenter;
import com.aldezo.communityclient.utils.ImageCaptureManager;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.widget.ChoicePhotoDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, UpdateProfileContract.IUpdateProfileView, DialogInterface.OnShowListener, ChoicePhotoDialog.ChoiceMenuListener {

    /**
     * Used from onResume, updateHeadIcon and onActivityResult, so it must be set in initData
     * before the first onResume.
     */
    private UpdateProfileContract.IUpdateProfilePresenter iUpdateProfilePresenter;

    private RelativeLayout rlUpdateHeadIcon;

    private RelativeLayout rlUpdateNickname;
    private ImageView ivHeadIcon;

    private TextView tvNickName;
    private ImageView ivBack;
    /**
     * Its menu choices come back to this activity through ChoicePhotoDialog.ChoiceMenuListener,
     * registered in initEvent.
     */
    private ChoicePhotoDialog mChoicePhoto;

    /**
     * 拍照管理
     */
    private ImageCaptureManager mCaptureManager;

    //拍摄照片返回标记
    private static final int REQUEST_CAMERA = 1;
    //图片选择返回标记
    private static final int REQUEST_IMAGE = 2;
    //保存拍摄照片路径
    private String savePhotoPath;

    @Override
    public void initView() {
        setContentView(R.layout.activity_profile);

        rlUpdateHeadIcon = findViewById(R.id.rl_head_icon);
        rlUpdateNickname = findViewById(R.id.rl_nickname);
        ivHeadIcon = findViewById(R.id.iv_head_icon);
        tvNickName = findViewById(R.id.tv_nickname);
        ivBack = findViewById(R.id.iv_back);

        // The capture manager built next is the same object onActivityResult asks for the photo
        // path, so the two must stay paired.
        mChoicePhoto = new ChoicePhotoDialog(ProfileActivity.this);
        // 拍照管理器
        mCaptureManager = new ImageCaptureManager(ProfileActivity.this);
    }

    @Override
    public void initData() {
        iUpdateProfilePresenter = new UserProfilePresenter(this);
    }

    @Override
    public void initEvent() {
        rlUpdateNickname.setOnClickListener(this);
        rlUpdateHeadIcon.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mChoicePhoto.setChoiceMenuListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on every resume, so a nickname changed in UpdateNickNameActivity is shown when
        // the member comes back here.
        iUpdateProfilePresenter.getUserProfile();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_nickname:

                startActivity(new Intent(this, UpdateNickNameActivity.class));

                break;
            case R.id.rl_head_icon:

                mChoicePhoto.show();

                break;
        }
    }

    @Override
    public void updateView(MineBean result) {

        // Glide is tied to this activity's lifecycle, and the face value is loaded straight into
        // the avatar view.
        Glide.with(this).load(result.getFace()).into(ivHeadIcon);

        tvNickName.setText(result.getNickname());

    }

    @Override
    public void updateHeadIcon(String headIconUrl, String headIconPath) {

        // Both arguments are ignored; the full profile is requested again, and updateView draws
        // the new avatar from the server's answer.
        iUpdateProfilePresenter.getUserProfile();

    }

    @Override
    public void showErrorMessage(String errMsg) {

        Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    /**
     * 拍照获取图片
     */
    @Override
    public void getFromCamera() {
        try {
            // dispatchTakePictureIntent can throw IOException; the camera is then not opened, and
            // only a stack trace is printed.
            startActivityForResult(mCaptureManager.dispatchTakePictureIntent(), REQUEST_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册获取图片
     */
    @Override
    public void getFromPhotoAlbum() {
        PhotoPickerIntent intent = new PhotoPickerIntent(ProfileActivity.this);
        //设置最大选择图片数目
        intent.setPhotoCount(1);
        //选择图片
        startActivityForResult(intent, REQUEST_IMAGE);

    }

    /**
     * 拍照或选图后的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //拍摄照片返回标记
            case REQUEST_CAMERA:
                //拍摄返回成功
                if (resultCode == RESULT_OK) {

                    // The path comes from the same capture manager that built the camera intent in
                    // getFromCamera.
                    savePhotoPath = mCaptureManager.getCurrentPhotoPath();
                    // The return value is not used; the file at the same path is what gets
                    // uploaded on the next line.
                    Utils.compressPicture(savePhotoPath);

                    iUpdateProfilePresenter.setUserHeadIcon(new File(savePhotoPath));

                }
                break;
            //图片选择返回标记
            case REQUEST_IMAGE:
                //图片选择返回成功
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker returns the chosen paths under this key. Only the first entry
                        // is used below.
                        List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (photos.size() > 0) {

                            // The gallery original is not uploaded; compressedCopy writes a new
                            // file, and that file's path is both stored and uploaded.
                            savePhotoPath = Utils.compressedCopy(this, photos.get(0), 0).getAbsolutePath();

                            iUpdateProfilePresenter.setUserHeadIcon(new File(savePhotoPath));
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

}
