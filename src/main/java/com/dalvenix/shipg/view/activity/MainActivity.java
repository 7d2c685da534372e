/*
 * Hosts the shipper app's main screen: a header bar with a search mode, a swipeable side menu, and
 * a content area that switches between the home, billing, inbox and favourite fragments. Each
 * content fragment is created once and kept; later switches only show it and hide the previous
 * one, with curFragment and preFragment tracking the two. Menu taps come back through
 * onListItemClick, which picks the fragment or starts another activity. Search text is kept in
 * keySearch and handed to whichever of the home or billing fragments is current. Order details
 * open through goToDetail and report back in onActivityResult, which reloads the affected lists.
 */
package com.dalvenix.shipg.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.deploygate.sdk.DeployGateCallback;
import com.dalvenix.shipg.GlobalInfo;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.interfaces.OnItemMenuClicked;
import com.dalvenix.shipg.interfaces.ShowHideListener;
import com.dalvenix.shipg.model.Inbox;
import com.dalvenix.shipg.model.Location;
import com.dalvenix.shipg.model.ToolEntity;
import com.dalvenix.shipg.utils.AnimationUtil;
import com.dalvenix.shipg.utils.ConfigUtility;
import com.dalvenix.shipg.utils.DataManager;
import com.dalvenix.shipg.view.base.BaseABSActivity;
import com.dalvenix.shipg.view.fragment.MenuLeft;
import com.dalvenix.shipg.view.fragment.dialog.BaseDialogFragment;
import com.dalvenix.shipg.view.fragment.main.BaseShopFragment;
import com.dalvenix.shipg.view.fragment.main.BillingFragment;
import com.dalvenix.shipg.view.fragment.main.BillingFragmentNew;
import com.dalvenix.shipg.view.fragment.main.FavouriteFragment;
import com.dalvenix.shipg.view.fragment.main.HomeFragment;
import com.dalvenix.shipg.view.fragment.main.HomeFragmentNew;
import com.dalvenix.shipg.view.fragment.main.ListInboxFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity shell that owns the header, search bar and side menu, and also receives the side-menu
 * click callback and update-status callbacks through the interfaces it implements.
 */
@SuppressLint("ValidFragment")
public class MainActivity extends BaseABSActivity implements OnItemMenuClicked, DeployGateCallback {
    public ImageView iconHeader;
    public LayoutInflater layoutInflater;
    public ImageView toggleIcon;
    public ListInboxFragment listInboxFragment;
    /**
     * The fragment now shown and the one it replaced; showPreFragment swaps back to the latter,
     * and the search and touch-mode logic branch on the type of curFragment.
     */
    public BaseShopFragment curFragment, preFragment;
    /**
     * True between showSearch and outSearch; onKeyBack uses it to close search before anything
     * else.
     */
    public boolean isShowSearch;
    /**
     * Parcelable message read from the launching intent; it decides whether startup opens an order
     * detail or the home screen.
     */
    public Inbox shipInbox;
    public HomeFragmentNew homeFragmentNew;
    public BillingFragmentNew billingFragmentNew;
    /**
     * Index of the selected side-menu row, passed to the menu adapter so it can mark that row as
     * picked.
     */
    public int currentPickPosition;
    public FavouriteFragment favouriteFragment;
    public boolean isConnecting, isConfirmConnect, isConnect;
    RelativeLayout layoutHeader, layoutSearch;
    EditText editTextSearch;
    FragmentManager fragmentManager;
    ImageButton buttonClear;
    LinearLayout buttonHeaderSearch, btnQuitSearch, btnSideBar, layoutShadow;
    TextView textTitleHeader;
    private MenuLeft mFrag;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onQuit compares
     * against it.
     */
    private long preTimeStamp;
    public String provinceId = "";
    /**
     * Trimmed search text read by the home and billing fragments when doSearch runs; outSearch
     * resets it to empty.
     */
    public String keySearch = "";
    private Location fromLocation, toLocation;
    /**
     * Runs a search when Enter is released in the search field, routing it to the billing or home
     * fragment, whichever is current.
     */
    public View.OnKeyListener onKeyListner = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacting only on key-up means one Enter press triggers one search, not a second one
            // on key-down.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER: {
                        if (v instanceof EditText) {
                            // keySearch is updated before doSearch so the fragment reads the new
                            // text.
                            keySearch = editTextSearch.getEditableText().toString().trim();
                            if (curFragment instanceof BillingFragmentNew) {
                                billingFragmentNew.doSearch();
                            } else if (curFragment instanceof  HomeFragmentNew) {
                                homeFragmentNew.doSearch();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Returning false leaves the key unconsumed, so the EditText still gets its normal key
            // handling.
            return false;
        }
    };

    /**
     * Builds the header and search views, wires their listeners, then chooses the first screen and
     * attaches the side menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being recreated from saved state, a fresh instance is started in a
        // new cleared task; setup below still runs for this instance.
        if (savedInstanceState == null) {
            Log.e("savedInstanceState", "null");
        } else {
            Intent refresh = new Intent(this, MainActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(refresh);
        }

        // Shared singletons and the dialog base class receive this activity and its inflater
        // before any fragment or dialog can need them.
        ConfigUtility.getConfig(this);
        GlobalInfo.getInstance().setActivityContext(this);
        GlobalInfo.getInstance().setAppContext(this);
        BaseDialogFragment.setActivity(this);
        BaseDialogFragment.setLayoutInflater(getLayoutInflater());

        setContentView(R.layout.content_frame);
        layoutHeader = (RelativeLayout) findViewById(R.id.layoutHeader);
        layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
        buttonHeaderSearch = (LinearLayout) findViewById(R.id.buttonHeaderSearch);
        toggleIcon = (ImageView) findViewById(R.id.toggleIcon);
        iconHeader = (ImageView) findViewById(R.id.iconHeader);
        textTitleHeader = (TextView) findViewById(R.id.txtTitleHeader);
        btnQuitSearch = (LinearLayout) findViewById(R.id.btnQuitSearch);

        // The search field and clear button live inside layoutSearch, so they are looked up from
        // it.
        editTextSearch = (EditText) layoutSearch.findViewById(R.id.editTextSearch);
        buttonClear = (ImageButton) layoutSearch.findViewById(R.id.buttonClear);
        layoutShadow = (LinearLayout) findViewById(R.id.layoutShadow);
        btnSideBar = (LinearLayout) findViewById(R.id.btnSideBar);

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonClear();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the clear button while there is text and hides it once the field is empty.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    hideClearButton();
                } else {
                    showClearButton();
                }
            }
        });

        // Only after the listener is attached does Enter in the search field trigger doSearch.
        editTextSearch.setOnKeyListener(onKeyListner);

        btnQuitSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                outSearch(null);
            }
        });

        showIconHeader();

        fragmentManager = getSupportFragmentManager();

        // A push message with action APPROVE jumps straight to that order's detail and closes this
        // activity; any other action, or no message, opens the home screen at menu row 0.
        shipInbox = getIntent().getParcelableExtra("push_message");
        if (shipInbox != null) {
            if(shipInbox.getAction().equals("APPROVE")) {
                goToDetail(shipInbox.getOrderId(), true, false, true);
                finish();
            }else {
                currentPickPosition = 0;
                addHomeFragment(new ToolEntity(ToolEntity.MENU_HOME, ToolEntity.MENU_HOME_TITLE), -1);
            }
        } else {
            currentPickPosition = 0;
            addHomeFragment(new ToolEntity(ToolEntity.MENU_HOME, ToolEntity.MENU_HOME_TITLE), -1);
        }
        // The side menu is set up after the first content fragment, and its margin touch mode
        // overrides whatever addHomeFragment set.
        initSideBar(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Update-status callbacks are accepted but ignored.
     */
    @Override
    public void onInitialized(boolean enableDebugLog) {

    }

    @Override
    public void onStatusChanged(boolean updateAvailable, boolean mandatoryUpdate, String releaseNotes, boolean connecting) {

    }

    @Override
    public void onUpdateAvailable(int newVersionCode, String versionName, int versionCodeToBeInstalled) {

    }

    /**
     * Clearing the text fires the TextWatcher, which then hides the clear button.
     */
    public void onClickButtonClear() {
        editTextSearch.setText("");
    }

    /**
     * The visibility check keeps a repeated call from restarting the fade-in while the button is
     * already shown.
     */
    public void showClearButton() {
        if (buttonClear.getVisibility() != View.VISIBLE) {
            AnimationUtil.setAlphaAnimation(buttonClear, true, 300, null);
        }
    }

    /**
     * The view is set GONE only in the animation callback, so the fade-out stays visible until it
     * ends.
     */
    public void hideClearButton() {
        if (buttonClear.getVisibility() == View.VISIBLE) {
            AnimationUtil.setAlphaAnimation(buttonClear, false, 300,
                    new ShowHideListener() {
                        public void doAfter() {
                            buttonClear.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Enters search mode: the side-bar button and header icon disappear, the search button slides
     * out and the search bar with its quit button appears.
     */
    public void showSearch() {
        btnSideBar.setVisibility(View.GONE);
        iconHeader.setVisibility(View.GONE);
        AnimationUtil.setTranslateHorizontalAnimation(this, buttonHeaderSearch, false, 300, R.anim.slide_out_right, new ShowHideListener() {
            public void doAfter() {
                buttonHeaderSearch.setVisibility(View.GONE);
            }
        });
        layoutSearch.setVisibility(View.VISIBLE);
        AnimationUtil.setTranslateHorizontalAnimation(this, btnQuitSearch, true, 300, R.anim.slide_in_right, new ShowHideListener() {
            @Override
            public void doAfter() {
            }
        });
        isShowSearch = true;
        // no touch mode: the side menu cannot be opened by swiping while searching
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Leaves search mode, restores the header controls and, once the side-bar button has slid back
     * in, reruns the current fragment's search with the now-empty keySearch so its full list
     * reloads, then calls the optional listener and hides the keyboard.
     */
    public void outSearch(final DialogListener dialogListener) {
        editTextSearch.setText("");
        keySearch = "";
        isShowSearch = false;
        // Swiping opens the side menu again, as the current screen set it up.
        getSlidingMenu().setTouchModeAbove(curFragment instanceof HomeFragmentNew || curFragment instanceof BillingFragmentNew
                ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The search bar hides at once while the header buttons animate back in.
        layoutSearch.setVisibility(View.GONE);
        buttonHeaderSearch.setVisibility(View.VISIBLE);
        btnSideBar.setVisibility(View.VISIBLE);
        iconHeader.setVisibility(View.VISIBLE);
        AnimationUtil.setTranslateHorizontalAnimation(this, buttonHeaderSearch, true, 300, R.anim.slide_in_left, new ShowHideListener() {
            public void doAfter() {
            }
        });
        AnimationUtil.setTranslateHorizontalAnimation(this, btnSideBar, true, 300, R.anim.slide_in_right, new ShowHideListener() {
            @Override
            public void doAfter() {
                    // keySearch is already empty here, so this reloads the unfiltered list.
                    if (curFragment instanceof BillingFragmentNew) {
                        billingFragmentNew.doSearch();
                    } else if (curFragment instanceof  HomeFragmentNew) {
                        homeFragmentNew.doSearch();
                    }
                    if (dialogListener != null) {
                        dialogListener.after();
                    }
                hideAllKeyBoard();
            }
        });
    }

    public void showIconHeader() {
        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.VISIBLE);
    }

    public void showTitleHeader(String title) {
        iconHeader.setVisibility(View.GONE);
        textTitleHeader.setVisibility(View.VISIBLE);
        textTitleHeader.setText(title);
    }

    /**
     * Opens or closes the side menu with animation.
     */
    public void onClickSideBar(View v) {
        getSlidingMenu().toggle(true);
    }

    /**
     * Only the home fragment is searched from this action; the billing branch does nothing.
     */
    public void onClickSearchAction(View v) {
        if (curFragment instanceof BillingFragment) {
        } else if (curFragment instanceof HomeFragmentNew) {
            homeFragmentNew.doSearch();
        }
    }

    public void onClickHeaderRight(View v) {
        showSearch();
    }

    public void onClickAddOrder(View v) {
        goToCreateBill();
    }

    /**
     * The visibility check prevents replaying the slide-in when the header is already showing.
     */
    public void showHeaderBar() {
        if (layoutHeader.getVisibility() != View.VISIBLE) {
            layoutHeader.setVisibility(View.VISIBLE);
            AnimationUtil.setTranslateAnimation(this, layoutHeader, true, 300, new ShowHideListener() {
                @Override
                public void doAfter() {

                }
            });
        }
    }

    /**
     * The header becomes GONE only after the slide-out finishes.
     */
    public void hideHeaderBar() {
        if (layoutHeader.getVisibility() == View.VISIBLE) {
            AnimationUtil.setTranslateAnimation(this, layoutHeader, false, 300, new ShowHideListener() {
                @Override
                public void doAfter() {
                    layoutHeader.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Attaches the side menu layout; a new MenuLeft with the shipper menu entries is added on a
     * fresh start, while on recreation the one the fragment manager restored is looked up instead
     * of adding a duplicate.
     */
    public void initSideBar(Bundle savedInstanceState) {
        setBehindContentView(R.layout.menu_frame);
        layoutInflater = getLayoutInflater();
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new MenuLeft();
            mFrag.setLisCatItems(DataManager.genToolMenuEntitiesShipper());

            mFrag.setOnItemMenuClicked(this);
            // This activity receives the menu's row clicks through onListItemClick.
            t.replace(R.id.menu_frame, mFrag);
            t.commit();

        } else {
            mFrag = (MenuLeft) this.getSupportFragmentManager()
                    .findFragmentById(R.id.menu_frame);
        }

        // margin touch mode: the side menu opens by swiping from the edge
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    public void setIconSideBar(int resId) {
        toggleIcon.setImageResource(resId);
    }

    /**
     * Shows the home fragment, creating and adding it on first use, and hides the previous one.
     * way picks the transition: 0 slides left, 1 slides right, 2 fades, any other value such as -1
     * uses no custom animation. If home is already current, only the menu closes.
     */
    public void addHomeFragment(ToolEntity catEntity, int way) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        setIconSideBar(R.drawable.toggle_icon);
        showIconHeader();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        if (curFragment != null && curFragment instanceof HomeFragmentNew) {
            getSlidingMenu().showContent(true);
        } else {
            if (way == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (way == 2) {
                fragmentTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
            }

            // Shared pattern of the four add methods: remember the old fragment, show or add the
            // target, then hide the old one in the same transaction.
            preFragment = curFragment;
            if (homeFragmentNew == null) {
                homeFragmentNew = new HomeFragmentNew();
                fragmentTransaction.add(R.id.content_frame_main, homeFragmentNew);
                // Only the first add goes on the back stack; later switches are plain show and
                // hide calls.
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(homeFragmentNew);
                getSlidingMenu().showContent(true);
            }
            curFragment = homeFragmentNew;
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                // On the very first switch there is no previous fragment, so preFragment points at
                // the new one and showPreFragment always has a non-null target.
                preFragment = curFragment;
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Same show-or-add flow for the favourites fragment, but the header bar is forced visible and
     * swiping opens the menu from anywhere on screen.
     */
    public void addListFavouriteFragment(ToolEntity catEntity, int way) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        showHeaderBar();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        if (curFragment != null && curFragment instanceof FavouriteFragment) {
            getSlidingMenu().showContent(true);
        } else {
            if (way == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (way == 2) {
                fragmentTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
            }

            preFragment = curFragment;
            if (favouriteFragment == null) {
                favouriteFragment = new FavouriteFragment();
                fragmentTransaction.add(R.id.content_frame_main, favouriteFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(favouriteFragment);
                getSlidingMenu().showContent(true);
            }
            curFragment = favouriteFragment;
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Same show-or-add flow for the inbox list, with the header bar shown and full-screen swipe
     * for the menu.
     */
    public void addShipInboxFragment(ToolEntity catEntity, int way) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        showHeaderBar();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        if (curFragment != null && curFragment instanceof ListInboxFragment) {
            getSlidingMenu().showContent(true);
        } else {
            if (way == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (way == 2) {
                fragmentTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
            }

            preFragment = curFragment;
            if (listInboxFragment == null) {
                listInboxFragment = new ListInboxFragment();
                fragmentTransaction.add(R.id.content_frame_main, listInboxFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(listInboxFragment);
                getSlidingMenu().showContent(true);
            }
            curFragment = listInboxFragment;
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Same show-or-add flow for the billing fragment with margin swipe; way 2 has no fade here, so
     * it gets the default transition.
     */
    public void addShipBillingFragment(ToolEntity catEntity, int way) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        setIconSideBar(R.drawable.toggle_icon);
        showIconHeader();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        if (curFragment != null && curFragment instanceof BillingFragmentNew) {
            getSlidingMenu().showContent(true);
        } else {
            if (way == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            }

            preFragment = curFragment;
            if (billingFragmentNew == null) {
                billingFragmentNew = new BillingFragmentNew();
                fragmentTransaction.add(R.id.content_frame_main, billingFragmentNew);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(billingFragmentNew);
                getSlidingMenu().showContent(true);
            }
            curFragment = billingFragmentNew;
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
            fragmentTransaction.commit();
        }
    }


    /**
     * Swaps back to the previous fragment with a slide. preFragment is left as is, so right after
     * the swap both fields point to the same fragment and a second call hides and reshows it.
     */
    public void showPreFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.hide(curFragment);
        fragmentTransaction.show(preFragment);
        curFragment = preFragment;
        fragmentTransaction.commit();
    }

    /**
     * Handles a side-menu row tap using the ToolEntity stored in the adapter at that position;
     * content screens update the picked row, switch fragment and close the menu, while account and
     * logout leave this screen.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ToolEntity catEntity = (ToolEntity) l.getAdapter().getItem(position);
        Intent intent;
        if (catEntity != null) {
            int catId = catEntity.getToolId();
            switch (catId) {
                case ToolEntity.MENU_HOME:
                    currentPickPosition = position;
                    mFrag.adapter.setPickPosition(currentPickPosition);
                    addHomeFragment(catEntity, -1);
                    getSlidingMenu().showContent(true);
                    break;
                // Menu id 3 selects the inbox list.
                case 3:
                    currentPickPosition = position;
                    mFrag.adapter.setPickPosition(position);
                    addShipInboxFragment(catEntity, -1);
                    getSlidingMenu().showContent(true);
                    break;
                case ToolEntity.MENU_BILLING:
                    currentPickPosition = position;
                    mFrag.adapter.setPickPosition(position);
                    addShipBillingFragment(catEntity, -1);
                    getSlidingMenu().showContent(true);
                    break;

                case ToolEntity.MENU_ACCOUNT:
                    intent = new Intent(this, AccountActivity.class);
                    startActivity(intent);
                    break;

                // The favourites row marks its position in the adapter but does not change
                // currentPickPosition.
                case ToolEntity.MENU_SHIPPER_FAVOURITE:
                    mFrag.adapter.setPickPosition(position);
                    addListFavouriteFragment(catEntity, -1);
                    getSlidingMenu().showContent(true);
                    break;

                case ToolEntity.MENU_LOGOUT:
                    outToLogin();
                    break;
            }
        }
    }

    /**
     * Back closes search first; otherwise the current fragment may handle it, and only when it
     * returns true does the two-press exit check run.
     */
    public void onKeyBack() {
        if (isShowSearch) {
            outSearch(null);
        } else if (curFragment instanceof HomeFragment) {
            if (((HomeFragment) curFragment).onKeyBack()) {
                onQuit();
            }
        } else if (curFragment instanceof BillingFragment) {
            if (((BillingFragment) curFragment).onKeyBack()) {
                onQuit();
            }
        } else {
            onQuit();
        }
    }

    /**
     * Exits on a second back press within 2000 ms. Example: preTimeStamp 0, press at 10000 shows
     * the toast and stores 10000; a press at 11500 (1500 apart) finishes, while one at 12500 (2500
     * apart) shows the toast again.
     */
    private void onQuit() {
        long current = System.currentTimeMillis();
        if (current - preTimeStamp > 2000) {
            Toast.makeText(this, "Nhấn back lần nữa để thoát ứng dụng!",
                    Toast.LENGTH_SHORT).show();
            preTimeStamp = current;
        } else {
            finish();
        }
    }

    /**
     * Opens the order detail with request code 9669, the code onActivityResult checks for, and
     * slides in from the left.
     */
    public void goToDetail(int orderId, boolean isAccepted, boolean isOrder, boolean fromNotify) {
        Intent detailIntent = new Intent(this, DetailOrderActivity.class);
        detailIntent.putExtra("ORDERID", orderId);
        detailIntent.putExtra("ACCEPTED", isAccepted);
        detailIntent.putExtra("ORDER", isOrder);
        detailIntent.putExtra("FROM_NOTIFY", fromNotify);
        startActivityForResult(detailIntent, 9669);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void goToCreateBill() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the detail screen refreshes lists; each extra defaults to
        // false when absent.
        if (requestCode == 9669 && resultCode == RESULT_OK) {
            boolean isUpdateFavourite = data.getBooleanExtra("UPDATE_FAVOURITE", false);
            boolean isUpdateOrder = data.getBooleanExtra("UPDATE_ORDER", false);
            if (isUpdateFavourite && favouriteFragment != null) {
                favouriteFragment.doRefresh();
            }

            // An order change reloads every order list in the home and billing fragments that have
            // been created.
            if (isUpdateOrder) {
                if (homeFragmentNew != null) {
                    homeFragmentNew.shipListAllBillingFragment.initData();
                    homeFragmentNew.shipListWaitingBillingFragment.initData();
                }
                if (billingFragmentNew != null) {
                    billingFragmentNew.shipListProcessBillingFragment.initData();
                    billingFragmentNew.shipListCompleteBillingFragment.initData();
                    billingFragmentNew.shipListCancelBillingFragment.initData();
                }
            }
        }
    }

    /**
     * Back is always consumed here and routed to onKeyBack, so the system never finishes the
     * activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                return true;
        }
        // Volume and the other keys keep their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
