/*
 * Builds the user-centre screen: it shows the avatar and name when UserInfoService.isLogin is set,
 * or a prompt to log in, and sends taps on its rows to other activities, asking for login first on
 * some of them. Changing the avatar runs as a chain of activity results: a two-item dialog starts
 * the camera (PHOTO_CARMERA) or the gallery (PHOTO_PICK), either result goes to the system crop
 * intent (PHOTO_CUT), and setPicToView then shows, saves and uploads the cropped bitmap. tempFile
 * is shared by the camera output, the saved crop and the upload. Shared-preference keys carry the
 * name, the remote avatar URL, the local avatar path and the user id. The login popup gets this
 * fragment as its CallBack, so doEvent can refresh the header.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.control.AndroidUtil;
import com.brimetia.box.control.RoundImageView;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.ImageCache;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.sample.download.DownloadManager;
import org.xutils.x;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MineCenterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineCenterFragment extends Fragment implements View.OnClickListener, CallBack {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the arguments bundle in onCreate; they stay null when the fragment is built with
     * the public constructor.
     */
    private String mParam1;
    private String mParam2;

    // 拍照、相册选择、裁剪的requestCode
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    private static final int PHOTO_CUT = 3;

    /**
     * Handed to the login popup at creation so that the popup can update the avatar and name views
     * directly.
     */
    private RoundImageView loginIcon;
    private TextView loginUsername;
    private RelativeLayout loginRl;
    private RelativeLayout mCollectLinearLayout;
    private RelativeLayout mGiftLinearLayout;
    private RelativeLayout mInfromationLinearLayout;
    private RelativeLayout mSettingLinearLayout;
    private RelativeLayout mFeedbackLinearLayout;
    private RelativeLayout mAboutUsLinearLayout;
    private RelativeLayout mMyGameLinearlayout;
    private RelativeLayout mVoucher;
    private RelativeLayout us_center;
    /**
     * Created in initView and reused by most navigation rows; setClass swaps only the target
     * before each startActivity.
     */
    private Intent intent;
    private Context context;
    /**
     * Created lazily by login() on its first call while logged out, and kept for later calls.
     */
    private ShowLoginPopupwindow loginPopupwindow;
    private Dialog dialog_header;
    private Dialog dialog_exit;
    /**
     * Also published through MyApplication.tv_download_count so that code outside this fragment
     * can reach the download badge.
     */
    private TextView tv_download_count1;

    public MineCenterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineCenterFragment.
     */
    public static MineCenterFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, so onCreate can read them back after the
        // system recreates the fragment.
        MineCenterFragment fragment = new MineCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the public constructor, which
        // leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // ChangePasswordActivity.isSuccess is a static flag. Clearing it right after login() makes
        // the login prompt appear once per password change, not on every start.
        if (ChangePasswordActivity.isSuccess) {
            login();
            ChangePasswordActivity.isSuccess = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that a login or logout made on another screen shows here when
        // the user comes back.
        setttingUserlogin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine_center, container, false);
        // context is cached for toasts. It is set only here, so toasts raised before onCreateView
        // would get null.
        context = getActivity();
        // initView must run before setupListener, because the listeners are attached to the fields
        // that initView fills.
        initView(view);
        setupListener();
        return view;
    }

    private void setupListener() {
        mCollectLinearLayout.setOnClickListener(this);
        mGiftLinearLayout.setOnClickListener(this);
        mInfromationLinearLayout.setOnClickListener(this);
        mSettingLinearLayout.setOnClickListener(this);
        mFeedbackLinearLayout.setOnClickListener(this);
        mAboutUsLinearLayout.setOnClickListener(this);
        mMyGameLinearlayout.setOnClickListener(this);
        mVoucher.setOnClickListener(this);
        // 展示popupwindow
        loginRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // 点击展示dialog
        loginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, this shows the camera/album chooser. login() is still called
                // afterwards: while logged in, it only toasts if there is no network.
                if (UserInfoService.isLogin) {
                    // items, title and dialogListener are instance fields set when the fragment is
                    // built. Item 0 maps to startCamera and item 1 to startPick.
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(getActivity(), items, title, dialogListener);
                    dialog.show();
                }
                login();
            }
        });
    }

    /**
     * The network check comes first, so an offline user sees only the toast and no popup. While
     * logged out, the first call only constructs the popup; showAtLocation and the dimming are
     * reached only on later calls.
     */
    private void login() {
        if (!NetworkImpl.isNetWorkConneted(getActivity())) {
            Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
        } else if (!UserInfoService.isLogin) {
            if (loginPopupwindow == null) {
                loginPopupwindow = new ShowLoginPopupwindow(getActivity(), us_center,this);
                loginPopupwindow.roundImageView = loginIcon;
                loginPopupwindow.textView = loginUsername;
            } else {
                loginPopupwindow.showAtLocation(us_center, Gravity.CENTER, 0, 0);
                Window window = getActivity().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Dims the host window to 60% opacity behind the popup. Nothing in this method
                // restores it.
                lp.alpha = 0.6f;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Finds every view this fragment uses, creates the reusable intent and sets the initial
     * download badge.
     */
    private void initView(View view) {
        mCollectLinearLayout = (RelativeLayout) view.findViewById(R.id.collect_ll);
        mGiftLinearLayout = (RelativeLayout) view.findViewById(R.id.gift_ll);
        mInfromationLinearLayout = (RelativeLayout) view.findViewById(R.id.infromation_ll);
        mSettingLinearLayout = (RelativeLayout) view.findViewById(R.id.setting_ll);
        mFeedbackLinearLayout = (RelativeLayout) view.findViewById(R.id.feedback_ll);
        mAboutUsLinearLayout = (RelativeLayout) view.findViewById(R.id.about_us_ll);
        mMyGameLinearlayout = (RelativeLayout) view.findViewById(R.id.my_game_ll);
        mVoucher=(RelativeLayout)view.findViewById(R.id.voucher_ll);
        intent = new Intent();
        loginIcon = (RoundImageView) view.findViewById(R.id.mine_center_user_icon_iv);
        loginUsername = (TextView) view.findViewById(R.id.username_tv);
        loginRl = (RelativeLayout) view.findViewById(R.id.login_ll);
        us_center = (RelativeLayout) view.findViewById(R.id.login_rl);

        tv_download_count1 = (TextView) view.findViewById(R.id.tv_download_count);
        // DownloadManager is obtained with the application context, which outlives this fragment's
        // activity.
        DownloadManager downloadManager = DownloadManager.getInstance(getActivity().getApplicationContext());

        int downloadInfoListCount = downloadManager.getDownloadInfoListCount();
        // The int is turned into a String first, because setText(int) would treat the count as a
        // resource id.
        tv_download_count1.setText("" + downloadInfoListCount);
        MyApplication.tv_download_count = tv_download_count1;
        // A count of 0 hides the badge; for example, 3 pending downloads show "3".
        if (downloadInfoListCount == 0) {
            MyApplication.tv_download_count.setVisibility(View.GONE);
        } else {
            MyApplication.tv_download_count.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads the avatar from the "internet_image" URL; upload() calls it after a successful
     * upload. An empty URL skips the load, and any exception is only printed.
     */
    protected void initData() {
        String url = SharePrefUtil.getString(getActivity(), "internet_image", "");
        if (!"".equals(url)) {
            try {
                // Both callbacks put the bitmap they are given on the avatar. user_default is the
                // fallback drawable here.
                ImageCache.getBitmap(url, getActivity(), new ImageCache.ImageCallBack() {
                    @Override
                    public void LoadImageFromIntenet(Bitmap bm) {
                        loginIcon.setImageBitmap(bm);
                    }

                    @Override
                    public void LoadImageBefore(Bitmap bm) {
                        loginIcon.setImageBitmap(bm);
                    }
                }, R.drawable.user_default, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Collect, gift, information and feedback need a login: logged out, they toast and call
        // login(). My game, settings and about open directly; voucher uses its own Intent and no
        // transition animation.
        switch (view.getId()) {
            case R.id.collect_ll:
                if (UserInfoService.isLogin) {
                    intent.setClass(getActivity(), CollectActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    login();
                }
                break;
            case R.id.gift_ll:
                if (UserInfoService.isLogin) {
                    intent.setClass(getActivity(), MyGiftActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    login();
                }
                break;
            case R.id.infromation_ll:
                if (UserInfoService.isLogin) {
                    intent.setClass(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    login();
                }
                break;
            case R.id.my_game_ll:
                intent.setClass(getActivity(), MygameActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                break;
            case  R.id.voucher_ll:
                Intent intent1 = new Intent(getActivity(), VoucherActivity.class);
                startActivity(intent1);
                break;
            case R.id.setting_ll:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                break;
            case R.id.feedback_ll:
                if (UserInfoService.isLogin) {
                    intent.setClass(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    login();
                }
                break;

            case R.id.about_us_ll:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                break;
            case R.id.tv_paizhao:

                // Closes dialog_header first, if it exists and is showing, before the new activity
                // starts.
                if (dialog_header != null && dialog_header.isShowing()) {
                    dialog_header.dismiss();
                }
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Uses CAMERA_REQUEST, not PHOTO_CARMERA, then finishes the host activity right
                // after the launch.
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                getActivity().finish();

                break;
            case R.id.tv_inphotos:

                if (dialog_header != null && dialog_header.isShowing()) {
                    dialog_header.dismiss();
                }
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                getImage.setType("image/jpeg");
                // PIC_TEAM requests JPEG only and is not one of the codes onActivityResult
                // switches on, so its result goes straight to super.
                startActivityForResult(getImage, PIC_TEAM);
                break;

            default:
                break;
        }
    }

    /**
     * 设置用户头像和昵称
     */
    private void setttingUserlogin() {
        // Logged in: the name comes from "login_username" and the avatar from the "internet_image"
        // URL. Logged out: shows the login prompt and the default header drawable.
        if (UserInfoService.isLogin) {
            loginUsername.setText(SharePrefUtil.getString(getActivity(), "login_username", ""));
            String url = SharePrefUtil.getString(getActivity(), "internet_image", "");
            // Unlike initData, an empty URL is not filtered out here; ImageCache receives it along
            // with ttw_user_header as the default.
            ImageCache.getBitmap(url, getActivity(), new ImageCache.ImageCallBack() {
                @Override
                public void LoadImageFromIntenet(Bitmap bm) {
                    loginIcon.setImageBitmap(bm);
                }

                @Override
                public void LoadImageBefore(Bitmap bm) {
                    loginIcon.setImageBitmap(bm);
                }
            }, R.drawable.ttw_user_header, false);
        } else {
            loginUsername.setText("未登录，点击登陆");
            loginIcon.setImageResource(R.drawable.ttw_user_header);
        }
    }


    /**
     * Dismisses the chooser first. If no activity can handle the intent, a toast is shown instead
     * of starting it, which avoids an ActivityNotFoundException.
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Util.showTextToast(context, "启动相册错误");
        } else {
            startActivityForResult(intent, PHOTO_PICK);
        }
    }

    /**
     * Because EXTRA_OUTPUT points at tempFile, the full photo is written to that file rather than
     * returned in the result intent.
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);// 调用前置摄像头
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Util.showTextToast(context, "启动相机错误");
        } else {
            startActivityForResult(intent, PHOTO_CARMERA);
        }
    }

    // CAMERA_REQUEST 为相机拍照的requestCode，值为10
    // PIC_TEAM为相册选择的requestCode，值为11
    private static final int CAMERA_REQUEST = 10;
    /**
     * onActivityResult has no case for these two codes, so their results only reach
     * super.onActivityResult.
     */
    private static final int PIC_TEAM = 11;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 相机拍照
            case PHOTO_CARMERA:
                // Checks for the file, not for data, because with EXTRA_OUTPUT the result intent
                // can carry no data. A cancelled capture gives a result code other than RESULT_OK
                // and is ignored.
                if (tempFile.exists() && resultCode == Activity.RESULT_OK) {
                    // 相机拍摄是，将保存图片的文件转化为uri资源 之后使用uri数据进行裁剪
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                }

                break;
            // 相册选择
            case PHOTO_PICK:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    // 判断当前安卓版本 4.4以上版本和4.4以下的版本的uri是不一样的，做兼容处理
                    if (data.getData().toString().startsWith("file")) {
                        // 当前版本4.4以下版本
                        uri = data.getData();
                    } else if (data.getData().toString().endsWith(".png")) {
                        uri = data.getData();
                    } else if (data.getData().toString().endsWith("jpg")) {
                        uri = data.getData();
                    } else if (data.getData().toString().startsWith("content://com")) {
                        // 当前版本4.4以上版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String filePath = "";
                            String wholeID = DocumentsContract.getDocumentId(data.getData());
                            // 使用':'分割; an id without ':' (e.g. from the downloads provider) is the id itself
                            String id = wholeID.substring(wholeID.indexOf(":") + 1);
                            String[] column = {MediaStore.Images.Media.DATA};
                            // where id=${id}
                            String sel = MediaStore.Images.Media._ID + "=?";
                            // Looks up the DATA column, the file path, of the MediaStore image
                            // whose _ID equals the document id.
                            Cursor cursor = getContext().getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                                    new String[]{id}, null);
                            int columnIndex = cursor.getColumnIndex(column[0]);
                            // With no matching row, filePath stays "" and the URI below is built
                            // from an empty path.
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                            uri = Uri.fromFile(new File(filePath));
                        }

                    } else if (data.getData().toString().startsWith("content://media")) {
                        uri = data.getData();
                    }

                    // Always hands the chosen image to the crop step at 300 pixels.
                    startPhotoZoom(uri, 300);
                }
                break;
            //截取成功后返回方法
            case PHOTO_CUT:
                // The crop was asked for return-data, so the cropped bitmap arrives in the result
                // extras under "data".
                if (data != null && resultCode == Activity.RESULT_OK) {
                    setPicToView(data);
                }
                break;

        }
        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the cropped bitmap and writes it to storage. It deletes the file at the previous
     * "login_img" path, stores the new path, and sets result 201 on the host activity. saveCropPic
     * must run before upload, because upload reads the bitmap back from tempFile.
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bmp = extras.getParcelable("data");
            loginIcon.setImageBitmap(bmp);
            String path = ImageCache.write2sdcard(bmp, getActivity());
            String image = SharePrefUtil.getString(getActivity(), "login_img", "");
            ImageCache.deleteFile(image);
            SharePrefUtil.saveString(getActivity(), "login_img", path);
            Intent intent = new Intent();
            intent.putExtra("image", tempFile.getPath());

            intent.putExtra("msg", "sampleuser");
            // Only sets the result; it is delivered when the host activity finishes.
            getActivity().setResult(201, intent);		//设置回传的 resultCode
            saveCropPic(bmp);
            upload();
        }
    }

    /**
     * Writes the bitmap as full-quality PNG over tempFile, replacing any camera photo that was
     * stored there.
     */
    private void saveCropPic(Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(bytes.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bytes != null) {
                    bytes.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 拍完照后，返回的结果是bitmap类型，直接显示在图片上就好了。
    private void startPhotoZoom(Uri uri, int size) {
        // aspectX and aspectY of 1 force a square crop. return-data true makes the crop activity
        // return the bitmap in the result intent instead of writing a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_CUT);
    }


    protected void upload() {
        // Decodes the bitmap from tempFile, which saveCropPic has just overwritten with the
        // cropped image.
        Bitmap bm = BitmapFactory.decodeFile(tempFile.toString());
        //得到对应的文件类型
        String fileType = tempFile.toString().substring(tempFile.toString().lastIndexOf(".") + 1);
        String base64Str = "data:image/" + fileType + ";base64,";
        base64Str += getBitmapToBase64(bm);
        //获取一个xUtil的RequestParam对象
        RequestParams params = new RequestParams("http://app.appportal.example/index.php?m=App&a=uploadUserPic");
        params.addBodyParameter("img", base64Str);
        // The user id comes from preferences; if it was never saved, an empty id is sent.
        String userId = SharePrefUtil.getString(getActivity(), "user_id", "");
        params.addBodyParameter("id", userId);
        // The progress dialog is dismissed in both onSuccess and onError.
        DialogUtil.showDialog(getActivity(), "正在上传...", true, null, "cancel");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A "code" of "1" means success. The last path segment of "img" is kept: for
                    // example, "a/b/c.png" gives "c.png". It is appended to the remote image base
                    // and saved as "internet_image", then initData reloads the avatar.
                    if ("1".equals(jsonObject.getString("code"))) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        String[] split = jsonObject.getString("img").split("/");
                        String path = split[split.length - 1];
                        SharePrefUtil.saveString(getActivity(), "internet_image", "http://www.appportal.example/upfiles/image/user/" + path);
                        initData();
                    } else {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.dismissDialog();
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                Logger.w(MineCenterFragment.class, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 将一个bitmap进行编码 转成字符串
     */
    public static String getBitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                //第二个参数代表压缩率，这里100表示不压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                //进行base64编码 返回字符串
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    // The stream is closed a second time here; closing a ByteArrayOutputStream has
                    // no effect, so this does no harm.
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Set once when the fragment is built, so one instance keeps one file name. The pattern prints
     * PNG_, the date and then the time, for example "_140509" at 14:05:09, followed by ".png".
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    /**
     * The order matters: index 0 is handled as camera and index 1 as album by dialogListener
     * below.
     */
    private String[] items = new String[]{"拍照", "相册"};
    //设置窗体内部的标题
    private String title = "选择照片";
    //创建一个DialogInterface对象，处理选择对应项的点击事件
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped item's index in items; any other value is ignored.
            switch (which) {
                case 0:
                    startCamera(dialog);
                    break;
                case 1:
                    startPick(dialog);
                    break;
                default:
                    break;
            }
        }


    };



    @Override
    public void doEvent() {
        // CallBack hook. This fragment passes itself to ShowLoginPopupwindow, and this method
        // refreshes the name and avatar the same way onResume does.
        setttingUserlogin();
    }
}
