/*
 * Shows one guide image chosen by resource id, decoded at a reduced size to limit memory.
 * newInstance stores the id in the arguments, and initData reads it back and decodes it for a 300
 * by 640 target.
 */
package com.aldezo.communityclient.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.orhanobut.logger.Logger;

public class GuideFragment extends BaseFragment{
    static final String MIPMAP_ID = "mipmapId";


    /**
     * The id is kept in the arguments bundle rather than a field, so it survives when the fragment
     * is recreated.
     */
    public static GuideFragment newInstance(int mipmapId) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MIPMAP_ID, mipmapId);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    ImageView mPicIv;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_fragment, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mPicIv = (ImageView) view.findViewById(R.id.pic_iv);
    }
    @Override
    public void initData() {
        int mipmapId = getArguments().getInt(MIPMAP_ID);
        Bitmap bitmap = decodeSampledBitmapFromResource(getResources(), mipmapId, 300, 640);
        mPicIv.setImageBitmap(bitmap);

    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight for the size check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        Logger.e("inSampleSize==" + options.inSampleSize);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 1080 by 1920 image with a 300 by 640 target gives halves of 540 and 960. At
        // sample 1 both exceed the target, so the sample becomes 2; then 480 is not above 640, the
        // loop stops, and 2 is returned, giving a 540 by 960 bitmap.
        if (height > reqHeight || width > reqWidth) {
            // 以图片尺寸的一半为基准，不断翻倍采样率直到小于目标尺寸
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // Both halves must still exceed the target, so an image larger in only one dimension
            // keeps a sample size of 1; each step doubles, so the result is always a power of two.
            while ((heightRatio / inSampleSize) > reqHeight && widthRatio / inSampleSize > reqWidth){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
