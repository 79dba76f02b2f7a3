/*
 * Lets an activity get images from the camera or the gallery, optionally cropped to a square, and
 * hands them back through a static listener. show adds the fragment over the window's decor view
 * with a needCrop argument and stores the listener. onClick starts the camera, the system picker
 * or AlbumChooseActivity. onActivityResult sorts results by request code: it either passes them to
 * cropImgUri, which starts a second activity that writes into imgFile, or delivers them to the
 * listener. imgFile is shared between the click, crop and result steps and is kept across
 * recreation; closeGetImgFragment cleans up recorded files and pops the fragment.
 */
package com.example.lx.commlib.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.lx.commlib.CommFunc;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.utils.InputMethodUtils;
import com.example.lx.commlib.view.imgchoose.AlbumChooseActivity;
import com.example.lx.commlib.view.imgchoose.ImgEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GetImgFragment extends Fragment implements View.OnClickListener {

    /**
     * Callback contract: uncropped results, from the camera or from AlbumChooseActivity, arrive as
     * a list in onReleaseImgSet, while a finished crop arrives as the single output file in
     * onModifyAvatar.
     */
    public interface GetImgListener {
        void onReleaseImgSet(List<ImgEntity> imgList);

        void onModifyAvatar(File avatarFile);
    }

    /**
     * Used both to push and to pop the entry. GetSingleImgFragment uses the same string, so the
     * pop finds the most recent entry of either class.
     */
    private final static String BACK_STACK_NAME = "GetImgFragment";
    /**
     * Static, so every instance shares one listener and each show call replaces it, including for
     * an instance that is already open.
     */
    private static GetImgListener getImgListener;

    /**
     * Target file for the camera photo and for the crop output; it must be set before any crop
     * starts, because cropImgUri writes to it.
     */
    private File imgFile;
    private boolean needCrop = false;
    /**
     * Paths of every file created by the camera or crop-picker clicks, in click order; it is not
     * saved with the instance state, so it starts empty after recreation.
     */
    private List<String> imgFilePathList = new ArrayList<>();

    /**
     * Hides the keyboard and adds a new instance above the current content; needCrop travels in
     * the arguments bundle so that it survives recreation.
     */
    public static void show(Activity activity, boolean needCrop, GetImgListener getImgListener) {
        InputMethodUtils.hide(activity);
        // The decor view gets a resource id so the transaction can use it as the container, which
        // places the fragment over the whole window.
        activity.getWindow().getDecorView().setId(R.id.decor_view);

        Bundle b = new Bundle();
        b.putBoolean("needCrop", needCrop);

        activity.getFragmentManager().beginTransaction()
                .add(R.id.decor_view,
                        Fragment.instantiate(activity,
                                GetImgFragment.class.getName(), b))
                .addToBackStack(BACK_STACK_NAME).commit();
        // Assigned after commit(); this still works because commit only schedules the transaction,
        // and the listener is read later, in onActivityResult.
        GetImgFragment.getImgListener = getImgListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_img, container, false);

        view.findViewById(R.id.tv_chooseImg).setOnClickListener(this);
        view.findViewById(R.id.layout_camera).setOnClickListener(this);
        view.findViewById(R.id.layout_album).setOnClickListener(this);
        view.findViewById(R.id.layout_cancel).setOnClickListener(this);
        view.findViewById(R.id.layout_rootView).setOnClickListener(this);

        // Without this argument, needCrop keeps its default of false, and the album then goes
        // through AlbumChooseActivity.
        if (getArguments() != null && getArguments().containsKey("needCrop")) {
            needCrop = getArguments().getBoolean("needCrop");
        }
        // The camera or cropper may outlast this fragment: the file it writes to comes back here.
        if (savedInstanceState != null && savedInstanceState.containsKey("imgFile")) {
            imgFile = new File(savedInstanceState.getString("imgFile"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is stored; onCreateView rebuilds the File from it.
        if (imgFile != null) {
            outState.putString("imgFile", imgFile.getPath());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The loop bound is size minus one, so every recorded file except the newest is deleted. For
     * example, three paths delete indices 0 and 1 and keep 2, which is the file just handed to the
     * listener; with one path or none, nothing is deleted.
     */
    private void closeGetImgFragment() {

        for (int i = 0, size = imgFilePathList.size() - 1; i < size; i++) {
            try {
                File file = new File(imgFilePathList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                System.out.print("delete img file fail.");
            }
        }
        // 关闭fragment
        getFragmentManager().popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_camera) {
            try {
                // A fresh file for each tap; its Uri is given to the camera as EXTRA_OUTPUT, so
                // the photo lands in imgFile rather than coming back in the result intent.
                imgFile = CommFunc.newFile(getActivity(), "img");
                imgFilePathList.add(imgFile.getPath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                startActivityForResult(intent, GlobalParams.ActivityResultCode.GET_IMG_FROM_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.layout_album) {
            // With cropping, the picked image is only the crop input, and imgFile is created here
            // to receive the crop output.
            if (needCrop) {
                try {
                    imgFile = CommFunc.newFile(getActivity(), "img");
                    imgFilePathList.add(imgFile.getPath());
                    Intent selectImgInent = new Intent(Intent.ACTION_PICK);
                    selectImgInent.setType("image/*");

                    startActivityForResult(selectImgInent, GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(getActivity(), AlbumChooseActivity.class);
                // Sets the shared global limit to 9, then passes the remaining slots. For example,
                // with 3 images already in imgChooseList, 6 more may be chosen.
                GlobalParams.MAX_IMAGE_SIZE = 9;
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE,
                        GlobalParams.MAX_IMAGE_SIZE - GlobalParams.imgChooseList.size());
                startActivityForResult(intent, GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM);
            }
        } else if (v.getId() == R.id.layout_cancel) {
            // Cancel and a tap on the root background both close without calling the listener.
            closeGetImgFragment();
        } else if (v.getId() == R.id.tv_chooseImg) {
        } else if (v.getId() == R.id.layout_rootView) {
            closeGetImgFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GlobalParams.ActivityResultCode.GET_IMG_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper writes back into the same imgFile, and the listener hears only
                    // when GET_IMG_NEED_CROP arrives.
                    if (needCrop) {
                        // 裁剪
                        try {
                            cropImgUri(Uri.fromFile(imgFile));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    List<ImgEntity> imgEntityList = new ArrayList<>();
                    imgEntityList.add(new ImgEntity(imgFile.getPath()));

                    // With no listener, the result is dropped and the fragment stays open.
                    if (getImgListener != null) {
                        getImgListener.onReleaseImgSet(imgEntityList);
                        closeGetImgFragment();
                    }
                }
                break;

            case GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM:
                // A cancelled or failed pick while cropping does nothing and leaves the fragment
                // open; otherwise the picked content Uri becomes the crop input.
                if (needCrop) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            cropImgUri(data.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                }

                // A null intent, as after backing out of AlbumChooseActivity, ends here without a
                // callback.
                if (data != null && data.hasExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED)) {
                    List<ImgEntity> imgEntityList = (List<ImgEntity>) data.getSerializableExtra(
                            GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED);
                    if (getImgListener != null) {
                        getImgListener.onReleaseImgSet(imgEntityList);
                        closeGetImgFragment();
                    }
                }
                break;
            case GlobalParams.ActivityResultCode.GET_IMG_NEED_CROP:
                // Only a successful crop reports, and it passes imgFile, which cropImgUri set as
                // the crop's EXTRA_OUTPUT.
                if (resultCode == Activity.RESULT_OK && getImgListener != null) {
                    getImgListener.onModifyAvatar(imgFile);
                    closeGetImgFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪
     */
    private void cropImgUri(Uri imgUri) throws Exception {
        // Builds an implicit square-crop request: aspectX and aspectY of 1 give a 1:1 frame, and
        // the result is written as JPEG into imgFile instead of being returned as data.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(imgUri, "image/*");
        i.putExtra("crop", "true"); //发送裁剪信号
        i.putExtra("aspectX", 1); //X方向上的比例
        i.putExtra("aspectY", 1); //Y方向上的比例

        try {
            // The source is decoded only to read its size. A side over 200 px, as in 150x300,
            // requests a 200x200 output; a 150x150 source gets no outputX or outputY and keeps its
            // own size.
            Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
                    .openInputStream(imgUri));
            if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                i.putExtra("outputX", 200);//切图大小的设置
                i.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            // If the Uri cannot be opened, the 200x200 output size is still requested.
            e.printStackTrace();
            i.putExtra("outputX", 200);//切图大小的设置
            i.putExtra("outputY", 200);
        }

        i.putExtra("scale", true);
        i.putExtra("return-data", false);  //设置为不返回数据
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(i, GlobalParams.ActivityResultCode.GET_IMG_NEED_CROP);
    }


}
