/*
 * Builds the main menu screen: an auto-playing image carousel above a grid of feature tiles. The
 * tile list and the click mapping both depend on the "versionno" string extra. Value "4" gets ten
 * tiles, and "1", "2" or "3" get thirteen, adding review, member and store-summary tiles. Most
 * tiles first call MyHttpUtils.checkAuth with a module key and the look permission, and start the
 * target activity only inside that call's onSuccess callback. The last tile offers a re-login that
 * resets the task, and the back key asks before killing the process.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.GridViewAdapter;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.GridItem;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * Every grid click depends on list position, so the order of items added to mGridData in initView
 * must match the numbered if-chain in the listener registered in the same branch.
 */
public class HomeActivity extends AppCompatActivity {
    private RollPagerView rollPagerView;
    private String token;
    /**
     * Read once from the launching intent in initView and only compared against "1" to "4"; any
     * other value leaves the grid empty and without a click listener.
     */
    private String versionno;
    /**
     * Forwarded as the boolean extra "pricePower1" to OrderReportActivity; nothing in this class
     * assigns it, so the value sent is its initial false.
     */
    private boolean pricePower1 = false;
    private GridView mGridView = null;
    private ArrayList<GridItem> mGridData = null;
    private AppCompatActivity context;
    private GridView gridview;
    /**
     * Forwarded the same way as the "salesQueryPower" extra to SalesQueryActivity, and likewise
     * only ever holds its initial false here.
     */
    private boolean salesQueryPower = false;
    private static boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_activity_student_main);
        // Assumes the activity theme supplies a support action bar; under a no-action-bar theme
        // getSupportActionBar returns null and this call throws.
        getSupportActionBar().hide();
        initView();
    }

    /**
     * Sets up the carousel, reads the version extra, then fills the grid and attaches a click
     * listener for the matching version. Exactly one version branch runs, because the two
     * conditions test disjoint values.
     */
    private void initView() {
        rollPagerView = (RollPagerView) findViewById(R.id.Modular);
        // The carousel waits 2500 ms on each page and then animates to the next one over 500 ms;
        // the setter name is the library's own spelling.
        rollPagerView.setPlayDelay(2500);
        rollPagerView.setAnimationDurtion(500);
        // The adapter supplies two fixed drawable pages, so the carousel cycles between exactly
        // two images.
        rollPagerView.setAdapter(new rollViewpagerAdapter());
        getIntent().getStringExtra("token");
        // versionno must be non-null: if the caller omitted this extra, the equals calls below
        // throw a NullPointerException before any tile is added.
        versionno = getIntent().getStringExtra("versionno");//获取上个页面传来的参数
        gridview = (GridView) findViewById(R.id.gridView1);
        //准备要添加的数据条目
        mGridData = new ArrayList<>();
        // The adapter is given the same list instance that is filled afterwards. All additions
        // happen inside onCreate, before the grid is first laid out and drawn.
        GridViewAdapter sd = new GridViewAdapter(this, R.layout.databos_activity_main, mGridData);
        gridview.setAdapter(sd);
        // Version "4" layout with 10 tiles: purchase query, sales query, stock,
        // receivable/payable, cash-bank, stocktaking, sales rank, business state, settings, exit.
        if (versionno.equals("4")) {
            GridItem gridItem2 = new GridItem();
            gridItem2.tb = R.string.icon_cf_c59;
            gridItem2.setTitle("采购查询");
            mGridData.add(gridItem2);
            GridItem gridItem = new GridItem();
            gridItem.tb = R.string.icon_xiaoshouchaxun;
            gridItem.setTitle("销售查询");
            mGridData.add(gridItem);
            GridItem gridItem4 = new GridItem();
            gridItem4.tb = R.string.icon_kucunchaxun;
            gridItem4.setTitle("库存查询");
            mGridData.add(gridItem4);
            GridItem gridItem5 = new GridItem();
            gridItem5.tb = R.string.icon_yingshouyingfu;
            gridItem5.setTitle("应收应付");
            mGridData.add(gridItem5);
            GridItem gridItem6 = new GridItem();
            gridItem6.tb = R.string.icon_yinhang;
            gridItem6.setTitle("现金银行");
            mGridData.add(gridItem6);
            GridItem gridItem7 = new GridItem();
            gridItem7.tb = R.string.icon_navicon_kcpd;
            gridItem7.setTitle("库存盘点");
            mGridData.add(gridItem7);
            GridItem gridItem8 = new GridItem();
            gridItem8.tb = R.string.icon_paihang;
            gridItem8.setTitle("销售排行");
            mGridData.add(gridItem8);
            GridItem gridItem9 = new GridItem();
            gridItem9.tb = R.string.icon_tongji;
            gridItem9.setTitle("经营状况");
            mGridData.add(gridItem9);
            GridItem gridItem10 = new GridItem();
            gridItem10.tb = R.string.icon_shezhi;
            gridItem10.setTitle("设置");
            mGridData.add(gridItem10);
            GridItem gridItem11 = new GridItem();
            gridItem11.tb = R.string.icon_tuichu;
            gridItem11.setTitle("退出");
            mGridData.add(gridItem11);


            // Maps the clicked tile to a screen for the version "4" layout. Positions 0 to 7 are
            // permission-gated, 8 opens settings directly and 9 shows the re-login dialog.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Converts the zero-based grid position into the one-based tile number used by
                    // the checks below. For example, tapping the first tile gives position 0, item
                    // 1, and leads to OrderReportActivity under the ORDER_REPORT permission.
                    final int item = position + 1;
                    if (item == 1) {
                        // The target activity starts only from the success callback, after
                        // checkAuth completes for this module with LOOK_AUTH; nothing is started
                        // on the click itself.
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.ORDER_REPORT, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.putExtra("pricePower1", pricePower1);
                                intent.setClass(HomeActivity.this, OrderReportActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 2) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.SALES_QUERY, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                // SalesQueryActivity receives the sales flag as an extra, in the
                                // same way the purchase report receives pricePower1.
                                intent.putExtra("salesQueryPower", salesQueryPower);
                                intent.setClass(HomeActivity.this, SalesQueryActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 3) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.STOCK_LIST, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, StockActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 4) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.ARAP_LIST, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, ArapAcivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 5) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.CASH_BANK, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, CashBankActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 6) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.STOCK_TAKING, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, StockTakingActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 7) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.SALE_RANK, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, SaleRankActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 8) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.BUSINESS_STATE, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, BusinessStateActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                    // Settings is not permission-gated in this layout and opens immediately.
                    if (item == 9) {
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, BasicSetupActivity.class);
                        startActivity(intent);
                    }
                    // The exit tile does not leave directly; it asks first, through
                    // showReLoginTips.
                    if (item == 10) {
                        showReLoginTips();
                    }

                }
            });
        }
        // Versions "1", "2" and "3" share a 13-tile layout. It adds a leading review tile and
        // inserts member and store-summary tiles before settings, so every shared tile sits one or
        // more positions later than in version "4".
        if (versionno.equals("1") || versionno.equals("2") || versionno.equals("3")) {
            // The review tile is first, so in this layout every later tile number is shifted by
            // one relative to the version "4" listener.
            GridItem gridItem1 = new GridItem();
            gridItem1.tb = R.string.icon_shenhezhongxin;
            gridItem1.setTitle("审核");
            mGridData.add(gridItem1);
            GridItem gridItem2 = new GridItem();
            gridItem2.tb = R.string.icon_cf_c59;
            gridItem2.setTitle("采购查询");
            mGridData.add(gridItem2);
            GridItem gridItem = new GridItem();
            gridItem.tb = R.string.icon_xiaoshouchaxun;
            gridItem.setTitle("销售查询");
            mGridData.add(gridItem);
            GridItem gridItem4 = new GridItem();
            gridItem4.tb = R.string.icon_kucunchaxun;
            gridItem4.setTitle("库存查询");
            mGridData.add(gridItem4);
            GridItem gridItem5 = new GridItem();
            gridItem5.tb = R.string.icon_yingshouyingfu;
            gridItem5.setTitle("应收应付");
            mGridData.add(gridItem5);
            GridItem gridItem6 = new GridItem();
            gridItem6.tb = R.string.icon_yinhang;
            gridItem6.setTitle("现金银行");
            mGridData.add(gridItem6);
            GridItem gridItem7 = new GridItem();
            gridItem7.tb = R.string.icon_navicon_kcpd;
            gridItem7.setTitle("库存盘点");
            mGridData.add(gridItem7);
            GridItem gridItem8 = new GridItem();
            gridItem8.tb = R.string.icon_paihang;
            gridItem8.setTitle("销售排行");
            mGridData.add(gridItem8);
            GridItem gridItem9 = new GridItem();
            gridItem9.tb = R.string.icon_tongji;
            gridItem9.setTitle("经营状况");
            mGridData.add(gridItem9);
            GridItem gridItem12 = new GridItem();
            gridItem12.tb = R.string.icon_huiyuanguanli;
            gridItem12.setTitle("会员管理");
            mGridData.add(gridItem12);
            GridItem gridItem20 = new GridItem();
            gridItem20.tb = R.string.icon_des;
            gridItem20.setTitle("门店汇总");
            mGridData.add(gridItem20);
            GridItem gridItem10 = new GridItem();
            gridItem10.tb = R.string.icon_shezhi;
            gridItem10.setTitle("设置");
            mGridData.add(gridItem10);
            GridItem gridItem11 = new GridItem();
            gridItem11.tb = R.string.icon_tuichu;
            gridItem11.setTitle("退出");
            mGridData.add(gridItem11);


            // Click mapping for the 13-tile layout. Items 2 to 10 are permission-gated, while 1
            // (review), 11 (store summary) and 12 (settings) open directly, and 13 asks to
            // re-login.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Same one-based numbering as the other listener. Here position 1 becomes item
                    // 2, which is the purchase report, whereas in version "4" position 1 was the
                    // sales query.
                    final int item = position + 1;
                    // The review screen is started without a checkAuth call.
                    if (item == 1) {
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, CheckItem.class);
                        startActivity(intent);
                    }
                    if (item == 2) {
                        // Identical to item 1 of the version "4" listener, including the
                        // pricePower1 extra; only the tile number differs.
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.ORDER_REPORT, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.putExtra("pricePower1", pricePower1);
                                intent.setClass(HomeActivity.this, OrderReportActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 3) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.SALES_QUERY, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.putExtra("salesQueryPower", salesQueryPower);
                                intent.setClass(HomeActivity.this, SalesQueryActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 4) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.STOCK_LIST, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, StockActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (item == 5) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.ARAP_LIST, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, ArapAcivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 6) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.CASH_BANK, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, CashBankActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 7) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.STOCK_TAKING, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, StockTakingActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 8) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.SALE_RANK, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, SaleRankActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 9) {
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.BUSINESS_STATE, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, BusinessStateActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                    if (item == 10) {
                        // The member tile exists only in this layout and is gated under the MEMBER
                        // module key.
                        MyHttpUtils.checkAuth(HomeActivity.this, Cst.Item.MEMBER, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this, MemberActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // The store summary is opened without a permission check.
                    if (item == 11) {
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, SummaryActivity.class);
                        startActivity(intent);
                    }

                    if (item == 12) {
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, BasicSetupActivity.class);
                        startActivity(intent);
                    }
                    // Tile 13 is the last entry added to mGridData, the exit tile, so it maps to
                    // the re-login prompt.
                    if (item == 13) {
                        showReLoginTips();
                    }

                }
            });
        }
    }

    /**
     * Confirms before returning to the login screen. Cancel only dismisses the dialog, and this
     * activity stays open.
     */
    private void showReLoginTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示！");
        builder.setMessage("确定重新登入？");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before LoginActivity starts. Pressing back on the login screen therefore cannot
                // return to this menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // An empty handler is enough, because an AlertDialog button dismisses the dialog after
            // its listener runs.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    //创建提示框
    private void showTips() {
        // This is the platform dialog builder, not the support one used in showReLoginTips.
        new android.app.AlertDialog.Builder(this).setTitle("提醒").setMessage("是否退出程序").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // Confirming exit ends the whole app process.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // killProcess stops the process at once: no further lifecycle callbacks such as
                // onPause or onDestroy run for any open activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Intercepts the first back press so the exit dialog decides what happens instead of the
     * default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the initial press of the back key matches; the
        // auto-repeat events produced while the key is held do not, so holding back opens one
        // dialog, not many.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showTips();
            // super is not called for this press, so the activity does not start tracking the back
            // key and is not finished when the key is released; only the dialog's choice ends the
            // app.
            return false;
        }
        // All other keys, and repeated back events, get the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    //图片轮播
    private class rollViewpagerAdapter extends StaticPagerAdapter {
        /**
         * The page count equals this array's length, so adding a drawable here adds a carousel
         * page with no other change.
         */
        private int[] res = {
                R.mipmap.two,
                R.mipmap.three
        };

        @Override
        public View getView(ViewGroup container, final int position) {
            // Creates a new ImageView on every call; the pager library takes care of adding it to
            // the container. The position passed in ranges from 0 to getCount() - 1, so it always
            // indexes res safely.
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(res[position]);
            // CENTER_CROP scales the image until it fills the view on both axes and trims the
            // overflow, keeping the aspect ratio.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        /**
         * With two drawables this returns 2, which bounds the positions passed to getView.
         */
        @Override
        public int getCount() {
            return res.length;
        }
    }
}
