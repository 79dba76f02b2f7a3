/*
 * Single-image version of the picker, which returns at most one image by camera or gallery,
 * optionally cropped square, through a static listener. show adds the fragment over the decor view
 * and records the listener and needCrop. Clicks start the camera, the system picker or
 * AlbumChooseActivity capped at one image. onActivityResult either starts cropImgUri or reports to
 * the listener, and then closeGetImgFragment deletes the older recorded files and pops the entry.
 * imgFile links the capture, crop and result steps and is saved across recreation.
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

public class GetSingleImgFragment extends Fragment implements View.OnClickListener {

    /**
     * onReleaseImgSet receives uncropped results as a list, which here holds one camera photo or
     * the album selection; onModifyAvatar receives the file that the cropper wrote.
     */
    public interface GetImgListener {
        void onReleaseImgSet(List<ImgEntity> imgEntitys);

        void onModifyAvatar(File avatarFile);
    }

    /**
     * The same name as GetImgFragment's entry, so popping by name removes whichever of the two was
     * added most recently, and everything above it.
     */
    private final static String BACK_STACK_NAME = "GetImgFragment";
    /**
     * A single static slot shared by all instances; the latest show call wins.
     */
    private static GetImgListener getImgListener;

    /**
     * The shared target for the camera photo and the crop output, written by the click handlers
     * and read by onActivityResult.
     */
    private File imgFile;
    private boolean needCrop = false;
    /**
     * Records each file created for camera or crop use, so that cleanup can delete the earlier
     * ones; it is not saved with the instance state.
     */
    private List<String> imgFilePathList = new ArrayList<>();

    /**
     * Hides the keyboard, then adds a fresh instance above the window content, with needCrop
     * placed in the arguments so that it survives recreation.
     */
    public static void show(Activity activity, boolean needCrop, GetImgListener getImgListener) {
        InputMethodUtils.hide(activity);
        // Giving the decor view an id lets it serve as the transaction's container, so the picker
        // covers the whole window.
        activity.getWindow().getDecorView().setId(R.id.decor_view);

        Bundle b = new Bundle();
        b.putBoolean("needCrop", needCrop);

        activity.getFragmentManager().beginTransaction()
                .add(R.id.decor_view,
                        Fragment.instantiate(activity,
                                GetSingleImgFragment.class.getName(), b))
                .addToBackStack(BACK_STACK_NAME).commit();
        // Set after commit(), which only schedules the add; the listener is not read until a
        // result arrives.
        GetSingleImgFragment.getImgListener = getImgListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_img, container, false);

        view.findViewById(R.id.tv_chooseImg).setOnClickListener(this);
        view.findViewById(R.id.layout_camera).setOnClickListener(this);
        view.findViewById(R.id.layout_album).setOnClickListener(this);
        view.findViewById(R.id.layout_cancel).setOnClickListener(this);
        view.findViewById(R.id.layout_rootView).setOnClickListener(this);

        // Arguments are absent only if the fragment is created without show, in which case
        // needCrop stays false.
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
        // Restored in onCreateView, so a crop or camera result that arrives after recreation still
        // finds its file.
        if (imgFile != null) {
            outState.putString("imgFile", imgFile.getPath());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The loop stops one short of the list size, so the newest path survives. With paths a, b and
     * c, only a and b are deleted; an empty list gives a bound of -1, so nothing runs.
     */
    private void closeGetImgFragment() {

        for (int i = 0, size = imgFilePathList.size() - 1; i < size; i++) {
            try {
                File file = new File(imgFilePathList.get(i));
                if (file.exists())
                    file.delete();
            } catch (Exception e) {
                System.out.print("delete img file fail.");
            }
        }

        // Inclusive, so this entry goes too.
        getFragmentManager().popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_camera) {
            try {
                // A new file for each tap; the camera writes the photo to it via EXTRA_OUTPUT.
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
            // With cropping, the system picker supplies the crop input, while the new imgFile will
            // hold the crop output.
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
                // Overwrites the shared global limit with 1; the single picker always allows one image.
                GlobalParams.MAX_IMAGE_SIZE = 1;
                // One slot is passed, so the chooser cannot return more than one image.
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE, 1);
                startActivityForResult(intent, GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM);
            }
        } else if (v.getId() == R.id.layout_cancel) {
            // Both cancel and a tap on the background close without a callback.
            closeGetImgFragment();
        } else if (v.getId() == R.id.tv_chooseImg) {

        } else if (v.getId() == R.id.layout_rootView) {
            closeGetImgFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There is no default branch, so unknown request codes are ignored.
        switch (requestCode) {
            case GlobalParams.ActivityResultCode.GET_IMG_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The photo in imgFile is both the crop input and the crop output, and the
                    // listener is called only on GET_IMG_NEED_CROP.
                    if (needCrop) {
                        // 裁剪
                        try {
                            cropImgUri(Uri.fromFile(imgFile));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        List<ImgEntity> imgEntityList = new ArrayList<>();
                        imgEntityList.add(new ImgEntity(imgFile.getPath()));

                        // Without a listener, nothing is reported and the fragment is not closed.
                        if (getImgListener != null) {
                            getImgListener.onReleaseImgSet(imgEntityList);
                            closeGetImgFragment();
                        }
                    }
                }
                break;

            case GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM:
                // While cropping, a cancelled pick or a crop that fails to start leaves the
                // fragment open, and the error message is shown as a toast.
                if (needCrop) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            cropImgUri(data.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Backing out of AlbumChooseActivity can give a null intent, which skips the
                    // callback.
                    if (data != null&&data.hasExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED)) {
                        List<ImgEntity> imgEntityList = (List<ImgEntity>) data.getSerializableExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED);
                        if (getImgListener != null) {
                            getImgListener.onReleaseImgSet(imgEntityList);
                            closeGetImgFragment();
                        }
                    }
                }
                break;
            case GlobalParams.ActivityResultCode.GET_IMG_NEED_CROP:
                // A cancelled crop reports nothing and leaves the fragment open, so the user can
                // try again.
                if (resultCode == Activity.RESULT_OK && getImgListener != null) {
                    getImgListener.onModifyAvatar(imgFile);
                    closeGetImgFragment();
                }

                break;
        }
    }

    /**
     * 裁剪
     */
    private void cropImgUri(Uri imgUri) throws Exception {
        // Builds an implicit crop request with a 1:1 frame from aspectX and aspectY; scale is on,
        // and return-data is off, so the image comes back only through the output file.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(imgUri, "image/*");
        i.putExtra("crop", "true"); //发送裁剪信号
        i.putExtra("aspectX", 1); //X方向上的比例
        i.putExtra("aspectY", 1); //Y方向上的比例

        try {
            // The source is decoded just to check its size. Any side over 200 px, such as 400x100,
            // asks for a 200x200 crop, while a smaller source keeps its own size.
            Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
                    .openInputStream(imgUri));
            if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                i.putExtra("outputX", 200);//切图大小的设置
                i.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            // When the Uri cannot be opened, the size check is skipped and 200x200 is requested
            // anyway.
            e.printStackTrace();
            i.putExtra("outputX", 200);//切图大小的设置
            i.putExtra("outputY", 200);
        }

        i.putExtra("scale", true);
        i.putExtra("return-data", false);  //设置为不返回数据
        // The cropper writes into imgFile, which the GET_IMG_NEED_CROP branch passes on.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        // The output format is passed as the enum's name, JPEG.
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(i, GlobalParams.ActivityResultCode.GET_IMG_NEED_CROP);
    }
}
