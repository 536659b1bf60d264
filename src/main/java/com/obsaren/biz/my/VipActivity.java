/*
 * Drives the member-centre screen. onCreateView inflates the layout, wires the entries to onClick
 * and registers MsgReceiver. onResume calls ininUi, which switches between the logged-in and
 * logged-out panels using MyApplication's login flag and token and the UserDB record. onClick
 * mostly opens other screens, gating most of them on login, and its logout branch clears the
 * stored session and redraws. Changing the avatar is a chain of activity results: the camera
 * (request 1) or a picker (request 2) feeds startPhotoZoom (request 3), and the cropped bitmap is
 * saved, shown, confirmed and then uploaded in dialogYes, with imageTimestamp, photoName and
 * headerFile carrying state between these separate callbacks.
 */
package com.obsaren.biz.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.base.BaseFragment;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.User;
import com.obsaren.biz.more.MoreActivity;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.my.lower.BrowsesActivity;
import com.obsaren.biz.my.lower.CollectionsActivity;
import com.obsaren.biz.my.lower.MyMessageActivity;
import com.obsaren.biz.my.lower.MyVipCardActivity;
import com.obsaren.biz.my.lower.VipManagerActivity;
import com.obsaren.biz.my.lower.actioncenter.MyHuoDongsActivity;
import com.obsaren.biz.my.lower.after_sale_service.AfterSaleServiceActivity;
import com.obsaren.biz.my.lower.allorders.OrderIndexFragment;
import com.obsaren.biz.my.lower.allorders.OrdersListViewActivity;
import com.obsaren.biz.my.lower.brandservices.BrandServicesActivity;
import com.obsaren.biz.my.lower.distribution.DistributionExplainActivity;
import com.obsaren.biz.my.lower.fastshop.FastShoppingActivity;
import com.obsaren.biz.my.lower.red_volumes.VolumesActivity;
import com.obsaren.biz.my.lower.returnmonty.ReturnMoneyActivity;
import com.obsaren.constant.LayoutValue;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.thread.UploadImageFragmentThread;
import com.obsaren.utlis.DataUtlis;
import com.obsaren.utlis.StringUtils;
import com.obsaren.utlis.image.CircleBitmapDisplayer;
import com.obsaren.utlis.image.FileUtil;
import com.obsaren.utlis.image.PicUtil;
import com.obsaren.utlis.image.SDCard;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 *
 * @className：VipActivity
 */
@SuppressWarnings("deprecation")
public class VipActivity extends BaseFragment implements OnClickListener {

    /**
     * Shown when logged in; ininUi toggles it against layout_no so exactly one of the two panels
     * is visible.
     */
    private LinearLayout layout_yes;
    private LinearLayout layout_no;
    /**
     * Logout entry; its visibility follows the login state set in ininUi.
     */
    private LinearLayout btn_logOut;

    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_score;

    /**
     * Shared loader instance; options below is built in onCreateView before initUserDatas passes
     * it to displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private Window window;
    /**
     * photoName and headerFile are set only by the crop result and read by dialogYes, where they
     * become the key and value of the uploaded file map.
     */
    private String photoName;
    /**
     * At most one avatar dialog exists; showUpdataHeaderImgDialog dismisses any previous one
     * before creating a new one.
     */
    private Dialog dialog = null;
    private File headerFile;


    /**
     * Root of the inflated layout, kept so initDistribution can look up its views after
     * onCreateView returns.
     */
    private View view;
    /**
     * Held so onDestroyView can unregister the same instance that onCreateView registered.
     */
    private MsgReceiver msgReceiver;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.vip_activity, container, false);
        view.findViewById(R.id.header_setting).setOnClickListener(this);//更多设置
        //我的消息
        view.findViewById(R.id.header_message).setOnClickListener(this);
        //待付款
        view.findViewById(R.id.vip_go_daifukuan).setOnClickListener(this);
        //待发货
        view.findViewById(R.id.vip_go_daifahuo).setOnClickListener(this);
        //物流跟踪
        view.findViewById(R.id.vip_go_shouhuo).setOnClickListener(this);
        //待评价
        view.findViewById(R.id.vip_go_daipingjia).setOnClickListener(this);
        //退货中
        view.findViewById(R.id.vip_go_tuihuozhong).setOnClickListener(this);
        //全部订单
        view.findViewById(R.id.vip_go_quanbudingdan).setOnClickListener(this);
        //快速购物
        view.findViewById(R.id.vip_go_kuaisugouwu).setOnClickListener(this);
        //我的活动
        view.findViewById(R.id.vip_go_wodehuodong).setOnClickListener(this);
        //优惠券
        view.findViewById(R.id.vip_go_youhuijuan).setOnClickListener(this);
        //浏览历史
        view.findViewById(R.id.vip_go_liulanjilu).setOnClickListener(this);
        //我的收藏
        view.findViewById(R.id.vip_go_wodesoucang).setOnClickListener(this);
        //修改头像
        view.findViewById(R.id.vip_updata_phone).setOnClickListener(this);

        //我的评价
        view.findViewById(R.id.vip_go_pingjia).setOnClickListener(this);
        //我的vip卡
        view.findViewById(R.id.vip_go_mycard).setOnClickListener(this);
        //品牌售后服务
        view.findViewById(R.id.vip_go_pinpai).setOnClickListener(this);
        //会员登录
        view.findViewById(R.id.vip_login_btn).setOnClickListener(this);

        //我的个人中心
        view.findViewById(R.id.vip_go_gerezhongxin).setOnClickListener(this);

        view.findViewById(R.id.vip_go_shouhou).setOnClickListener(this);

        view.findViewById(R.id.vip_go_fenxiao).setOnClickListener(this);

        // These lookups must happen here, before onResume calls ininUi, which dereferences them.
        layout_no = (LinearLayout) view.findViewById(R.id.vip_main_no);
        layout_yes = (LinearLayout) view.findViewById(R.id.vip_main_yes);
        btn_logOut = (LinearLayout) view.findViewById(R.id.vip_logout);
        btn_logOut.setOnClickListener(this);

        iv_header = (ImageView) view.findViewById(R.id.vip_image_header);
        tv_name = (TextView) view.findViewById(R.id.vip_name);
        tv_score = (TextView) view.findViewById(R.id.vip_score);

        // Avatar display settings: cached in memory and on disk, EXIF orientation honoured, scaled
        // to fill the view exactly, and decoded as RGB_565, which uses two bytes per pixel instead
        // of four and drops alpha.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        // 注册用户信息更新的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are handled by the same MsgReceiver, which reads whichever of the user and
        // isDistribution extras is present.
        intentFilter.addAction("com.yijiann.obsaren.hegengUpdata_User");// 输入一个action
        intentFilter.addAction("com.yijiann.obsaren.hegengfenxiao");// LoginService 的分销状态
        msgReceiver = new MsgReceiver();
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from
        // other apps are not delivered to it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(msgReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(msgReceiver, intentFilter);
        }


        return view;
    }

    // 视图销毁时注销广播接收器，下次 onCreateView 再注册
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView registers a new receiver, so this must run exactly once per view;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(msgReceiver);
    }

    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a login or profile change made on a screen opened
        // from here.
        ininUi();
    }

    /**
     * The logged-in branch always updates the distribution labels but loads the profile only when
     * a token is stored, since the UserDB record is looked up by that token.
     */
    private void ininUi() {
        if (MyApplication.getInstanse().isLogin()) {
            layout_no.setVisibility(View.GONE);
            layout_yes.setVisibility(View.VISIBLE);
            btn_logOut.setVisibility(View.VISIBLE);
            initDistribution(MyApplication.getInstanse().isDistribution());
            if (!StringUtils.isEmpty(MyApplication.getInstanse().getToken())) {
                User user = UserDB.getInstanse().queryById(
                        MyApplication.getInstanse().getToken());
                // A null result leaves the header, name and score as they were.
                initUserDatas(user);
            }
        } else {
            layout_no.setVisibility(View.VISIBLE);
            layout_yes.setVisibility(View.GONE);
            btn_logOut.setVisibility(View.GONE);
        }
    }

    /**
     * A missing user, as from a broadcast without a user extra, changes nothing.
     */
    private void initUserDatas(User user) {
        if (user != null) {
            imageLoader.displayImage(user.getImageUrl(), iv_header, options);
            tv_name.setText(user.getNickName());
            tv_score.setText(user.getScore());
        }
    }

    /**
     * Exactly one of the two distribution labels is visible: my_distribution_TV when true,
     * want_distribution_TV otherwise.
     */
    private void initDistribution(boolean isDistribution) {
        if (isDistribution) {
            view.findViewById(R.id.my_distribution_TV).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.want_distribution_TV).setVisibility(
                    View.GONE);
        } else {
            view.findViewById(R.id.my_distribution_TV).setVisibility(View.GONE);
            view.findViewById(R.id.want_distribution_TV).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Dispatches every click wired in onCreateView. Most entries require login and show a toast
     * otherwise; the message entry opens the login screen instead, the returns entry does nothing,
     * and the settings, activities, history, VIP card, brand service, login and avatar entries
     * open without a check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_setting:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            case R.id.header_message:
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.vip_login_btn:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.vip_updata_phone:
                showUpdataHeaderImgDialog();
                break;
            case R.id.vip_go_daifukuan:
                if (MyApplication.getInstanse().isLogin()) {
                    // The _id extra selects the order tab: 1 here, 2 to 4 for the next three
                    // entries and 0 for all orders.
                    startActivity(new Intent(getActivity(),
                            OrderIndexFragment.class).putExtra("_id", 1));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_daifahuo: //待发货
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(),
                            OrderIndexFragment.class).putExtra("_id", 2));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_shouhuo://待收货
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(),
                            OrderIndexFragment.class).putExtra("_id", 3));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_daipingjia: //待评价
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(),
                            OrderIndexFragment.class).putExtra("_id", 4));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_tuihuozhong: //退货中
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), ReturnMoneyActivity.class));
                }
                break;
            case R.id.vip_go_quanbudingdan: //全部订单
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(),
                            OrderIndexFragment.class).putExtra("_id", 0));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_gerezhongxin: //个人中心
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(),
                            VipManagerActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_kuaisugouwu:
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), FastShoppingActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_wodehuodong: //我的活动
                startActivity(new Intent(getActivity(), MyHuoDongsActivity.class));
                break;
            case R.id.vip_go_youhuijuan: //优惠卷
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), VolumesActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_pingjia://评价
                if (MyApplication.getInstanse().isLogin()) {
                    // Here _id is the String "4", unlike the int values given to
                    // OrderIndexFragment, so the receiving side must read it as a String.
                    startActivity(new Intent(getActivity(), OrdersListViewActivity.class).putExtra("_id", "4"));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_liulanjilu:
                startActivity(new Intent(getActivity(), BrowsesActivity.class));
                break;
            case R.id.vip_go_wodesoucang: //我的收藏
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), CollectionsActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_mycard:
                // 我的 vip
                startActivity(new Intent(getActivity(), MyVipCardActivity.class));
                break;
            case R.id.vip_go_shouhou:  //售后
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), AfterSaleServiceActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_fenxiao: //分销
                if (MyApplication.getInstanse().isLogin()) {
                    startActivity(new Intent(getActivity(), DistributionExplainActivity.class));
                } else {
                    showToast2("请先登录");
                }
                break;
            case R.id.vip_go_pinpai:
                startActivity(new Intent(getActivity(), BrandServicesActivity.class));
                break;
            case R.id.vip_logout:
                // Clears stored preferences and the in-memory login state before redrawing, so
                // ininUi takes its logged-out branch.
                UserSP.getInstanse().clear();
                MyApplication.getInstanse().setLogin(false);
                MyApplication.getInstanse().setToken(null);
                // The exit service is started through the implicit action
                // "com.obsaren.guohongshangchengExit".
                getActivity().startService(new Intent("com.obsaren.guohongshangchengExit"));
                ininUi();
                break;
        }
    }

    /**
     * Millisecond time used as the camera photo's file name; kept as a field because
     * onActivityResult has to rebuild the same path, for example 123456 giving SDCard.SDCARD +
     * "123456.jpg".
     */
    private String imageTimestamp;

    /**
     * <h1>显示更换头像的对话框</h1>
     */
    private void showUpdataHeaderImgDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog_down);
        // Not cancelable, so Back does not close it; only the dismiss, camera or photo entries do.
        dialog.setCancelable(false);
        dialog.show();

        window = dialog.getWindow();
        // Content is set after show(); the listeners below are found through this window, so their
        // ids must exist in this layout.
        window.setContentView(R.layout.dialog_photo);
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // Width is the screen width minus 30, for example 1080 becomes 1050, with the height
        // wrapping the content.
        dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
                LayoutParams.WRAP_CONTENT);

        window.findViewById(R.id.dialog_photo_dismiss).setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // Only closes the dialog; no request is started.
                        dialog.dismiss();

                    }
                });

        window.findViewById(R.id.dialog_photo_camera).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The action string is the one MediaStore.ACTION_IMAGE_CAPTURE holds.
                        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
                        String dirPath = SDCard.SDCARD;
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Date date = new Date(System.currentTimeMillis()); // 系统时间
                        imageTimestamp = date.getTime() + "";
                        File photoFile = new File(dirPath
                                + imageTimestamp
                                + ".jpg");
                        // An existing file of the same name is replaced by a new empty file; if
                        // creation fails the error is only logged and the camera is still started.
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                        try {
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.fromFile(photoFile);
                        Log.e("uri", "" + uri);
                        // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the
                        // full image to photoFile instead of returning it in the result intent;
                        // that is why onActivityResult reads the file back by path.
                        camera.putExtra("output", uri);
                        // Request code 1 is matched in onActivityResult.
                        startActivityForResult(camera, 1);
                    }
                });

        window.findViewById(R.id.dialog_photo_photo).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // Request code 2: the picked content Uri comes back as the result's data.
                        startActivityForResult(intent, 2); // 采用ForResult打开
                    }
                });

    }

    /**
     * <h1>修改头像回调</h1>
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: cropping starts only if the camera actually wrote bytes; an empty or
        // absent file has length 0 and stops here.
        if ((requestCode == 1) && resultCode == getActivity().RESULT_OK) {
            String path = SDCard.SDCARD + imageTimestamp + ".jpg";
            File file = new File(path);
            if (file.length() > 0) {
                Uri imageUri = Uri.fromFile(file);
                startPhotoZoom(imageUri);
            }
        } else if (requestCode == 2) {
//		照片的原始资源地址
            if (data != null) {
                // Only a non-null result intent gets here; its Uri goes straight to cropping.
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }

        } else if (requestCode == 3) {
            // Crop result: the bitmap arrives in the "data" extra because startPhotoZoom asks for
            // return-data.
            Bitmap bitmap = null;
//		    取得裁剪后的图片
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = extras.getParcelable("data");
                    // photoName is both the file name saved under SDCard.SDCARD and the key of the
                    // upload's file map in dialogYes.
                    photoName = DataUtlis.getSystemTimeOfLong() + "camera.jpg";
                    // The bitmap is written to storage first so headerFile points at a real file
                    // for the upload; the rounded copy is only for display.
                    PicUtil.savaBitmapToSd(bitmap, photoName);
                    headerFile = new File(SDCard.SDCARD + photoName);
                    //调用工具类FileUtil.java对图片剪角,返回的是经过处理过的图片
                    Bitmap roundedBitmap = FileUtil.getRoundedCornerBitmap(bitmap, 2);//图片圆角
                    iv_header.setImageBitmap(roundedBitmap);
                }
            }
            // headerFile and photoName are fields, so a value left from an earlier crop also
            // passes this check.
            if (headerFile != null || !StringUtils.isEmpty(photoName)) {
                // Asks the user to confirm before anything is sent; nothing is uploaded in this
                // method.
                showMessageX("确定要上传这张头像吗？", "上传提示");
            }
        }
    }

    /**
     * <h1>确认上传</h1>
     */
    public void dialogYes() {
        // Sends the stored token as accountId and the cropped file keyed by photoName, on a
        // separate thread so the network call stays off the UI thread.
        super.dialogYes();

        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", MyApplication.getInstanse().getToken());
        Map<String, File> files = new HashMap<String, File>();
        files.put(photoName, headerFile);
        // The last argument is the name of requestUpImageCallBack below; keep the two in step if
        // either is renamed.
        UploadImageFragmentThread thread = new UploadImageFragmentThread("http://203.0.113.10:8080/UploadFile/UploadFile",
                params, files, this, "requestUpImageCallBack");
        thread.start();
    }

    /**
     * <h1>上传头像回调</h1>
     */
    public void requestUpImageCallBack(String result) {
        // Shows the server's message field as a toast; a result that is not JSON or lacks message
        // is only logged, so the user sees nothing.
        JSONObject object;
        try {
            object = new JSONObject(result);
            showToast2(object.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * <h1>裁切照片</h1>
     */
    public void startPhotoZoom(Uri uri) {

        // Asks a crop activity for a square 200 by 200 image returned as a bitmap in the result,
        // which onActivityResult handles under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
//aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

// outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
// crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // scale and scaleUpIfNeeded let a smaller source be enlarged to fill the 200 by 200
        // output.
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    /**
     * <h1>动态更换头像的广播接收</h1>
     *
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isDistribution defaults to the current application flag, so a broadcast carrying
            // only a user leaves the distribution labels unchanged, and one without a user leaves
            // the profile unchanged.
            if (intent != null) {
                User user = intent.getParcelableExtra("user");
                initUserDatas(user);
                initDistribution(intent.getBooleanExtra("isDistribution", MyApplication.getInstanse().isDistribution()));
            }
        }

    }
}
