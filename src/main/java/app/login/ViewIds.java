/*
 * Collects as int constants the view ids the screens look up, each copied from the generated R id
 * of the same name, so code elsewhere can name a view through ViewIds. Each field holds the R
 * value unchanged. Removing an id from the layouts makes the matching line here fail to compile.
 */
package app.login;

import com.filipinocouple.dateboss.R;

/**
 * The view ids the screens look up, each the R id of the same name.
 */
public final class ViewIds {
    /**
     * adView is the banner slot; ListTabTest looks up the same R id in each fragment view created
     * after the list tab is picked and waits for its ad to load.
     */
    public static final int adView = R.id.adView;
    public static final int back_btn = R.id.back_btn;
    public static final int back_to_login = R.id.back_to_login;
    public static final int bottom_ad = R.id.bottom_ad;
    public static final int chat_btn = R.id.chat_btn;
    public static final int close_btn_new_spark_round = R.id.close_btn_new_spark_round;
    public static final int coins_balance = R.id.coins_balance;
    /**
     * content is the container that holds the current screen; the tests ask the fragment manager
     * for the fragment at this id to see which screen is up.
     */
    public static final int content = R.id.content;
    public static final int count_of_photos = R.id.count_of_photos;
    public static final int create_new_account = R.id.create_new_account;
    public static final int current_action_btn = R.id.current_action_btn;
    public static final int dd_zone = R.id.dd_zone;
    public static final int finish_registration = R.id.finish_registration;
    public static final int forgotpassword = R.id.forgotpassword;
    public static final int get_premium = R.id.get_premium;
    public static final int google_sign = R.id.google_sign;
    public static final int increase_timer = R.id.increase_timer;
    /**
     * The input_ ids form the finish-registration form that appears for a Google account the
     * server does not know yet; username and password are hidden while it shows.
     */
    public static final int input_age = R.id.input_age;
    public static final int input_first_name = R.id.input_first_name;
    public static final int input_genre = R.id.input_genre;
    public static final int input_wanted_genre = R.id.input_wanted_genre;
    public static final int interests_grid = R.id.interests_grid;
    /**
     * The left_ and right_ ids come in matching sets of four (id, panel, photo, username), one set
     * per side.
     */
    public static final int left_id = R.id.left_id;
    public static final int left_panel = R.id.left_panel;
    public static final int left_photo = R.id.left_photo;
    public static final int left_username = R.id.left_username;
    public static final int loading = R.id.loading;
    public static final int login = R.id.login;
    public static final int login_fail_txt = R.id.login_fail_txt;
    public static final int logo = R.id.logo;
    /**
     * mark_all_as_viewed is visible exactly while the activity counts unseen visitors, and it goes
     * away once pressed.
     */
    public static final int mark_all_as_viewed = R.id.mark_all_as_viewed;
    public static final int matches_grid = R.id.matches_grid;
    public static final int me_button = R.id.me_button;
    public static final int next_photo_btn = R.id.next_photo_btn;
    public static final int no_btn = R.id.no_btn;
    public static final int no_items = R.id.no_items;
    public static final int password = R.id.password;
    public static final int people_list = R.id.people_list;
    public static final int premium_members_grid = R.id.premium_members_grid;
    public static final int prev_photo_btn = R.id.prev_photo_btn;
    public static final int profile_gallery_native_ad = R.id.profile_gallery_native_ad;
    public static final int profile_photo = R.id.profile_photo;
    public static final int register_age = R.id.register_age;
    public static final int register_genre = R.id.register_genre;
    public static final int register_wanted_genre = R.id.register_wanted_genre;
    public static final int result_grid = R.id.result_grid;
    public static final int right_id = R.id.right_id;
    public static final int right_panel = R.id.right_panel;
    public static final int right_photo = R.id.right_photo;
    public static final int right_username = R.id.right_username;
    public static final int screen_blocker_btn_ok = R.id.screen_blocker_btn_ok;
    public static final int send_interest = R.id.send_interest;
    public static final int send_message = R.id.send_message;
    public static final int timer = R.id.timer;
    public static final int timer_expired_bottom = R.id.timer_expired_bottom;
    public static final int timer_expired_top = R.id.timer_expired_top;
    public static final int username = R.id.username;
    public static final int visitors_grid = R.id.visitors_grid;
    public static final int wrapper = R.id.wrapper;
    public static final int yes_btn = R.id.yes_btn;

    /**
     * The constructor is private and nothing here calls it, so only the static fields are ever
     * used.
     */
    private ViewIds() {
    }
}
