/*
 * Builds a full-screen mail panel with News and Inbox tabs that lists the player's mails from the
 * global instance's mail map, keyed first by category and then by mail id. The constructor loads
 * textures synchronously and computes the unread flags. It then lays out the background, tabs, red
 * dots and a scroll pane around the shared verticalContentGroup, and fills that group with news.
 * Each tab switch or refreshMail call clears and rebuilds verticalContentGroup, and every row gets
 * its own detail popup, built eagerly by addClickListener from the mail's localized content
 * entries. Opening a mail, finishing a reward claim or following a result row submits a
 * mail-action request on the messaging channel, while closing, loading state and result screens
 * are delegated to the ButtonCallBack owner.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestPlayerMailAction;
import com.beltania.game.common.model.AbstractPlayerScore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Mail panel actor whose size is taken from the background texture; every child position is
 * derived from that background or from the window image placed on it.
 */
public class MailBoxGroup extends BackKeyListenerGroup {

    /**
     * Shared list container inside the main scroll pane. Both list builders clear and refill it,
     * so only the active tab's rows exist at any time; rows are spaced 15 apart.
     */
    private VerticalGroup verticalContentGroup = new VerticalGroup().space(15);
    /**
     * Set on each Claim click and read back by that animation's close callback, which removes it
     * from this panel.
     */
    private TreasureChestAnimationGroup poppingRewardsGroup = null;

    /**
     * Owner callbacks used by listeners for closing, loading state and result screens. The
     * constructor itself calls the parameter directly, including once before this field is
     * assigned.
     */
    private ButtonCallBack buttonCallBack;
    private Image newsRedDot,inboxRedDot;
    /**
     * Chooses which list refreshMail rebuilds. Tab clicks set it even when the clicked tab is
     * already active, and it starts true to match the initial news list.
     */
    private boolean isCurrentTabNews = true;

    //flags for red dot
    private boolean hasNewNews, hasNewInbox;

    /**
     * Order matters here: textures are queued and fully loaded before any getTexture call, and
     * checkMailStatus runs before the red dots read the flags for their initial visibility.
     */
    public MailBoxGroup(final ButtonCallBack buttonCallBack) {
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/Background.jpg","PromptGroup/CloseButton.png","Common/RedDot.png","Common/RefreshButton.png",
                "LeaderboardGroup/ScrollBar.png", "LeaderboardGroup/ScrollKnob.png","LeaderboardGroup/KOLButtonActive.png", "LeaderboardGroup/KOLButtonPassive.png",
                "Mail/ChestAnimation1.png","Mail/ChestAnimation2.png", "Mail/MailEntry.png","Mail/MailIcon1.png", "Mail/MailIcon2.png","Mail/SmallChestIcon.png",
                "Mail/NewsIcon.png","Mail/Window.png","Mail/RewardBG.jpg","Mail/RewardLight.png","Mail/Reward.jpg","ChangeCardGroup/CardSlot.png",
                "PromptGroup/Symbol/Special/CM.png", "PromptGroup/Symbol/TM.png","PromptGroup/Symbol/CM.png", "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/Energy1.png", "PromptGroup/Symbol/WS.png", "PromptGroup/Symbol/Chips2.png","PromptGroup/Symbol/Trophy.png",
                "KOLGroup/KolBadge4.png","KOLGroup/KolBadge5.png");
        // Blocks until every queued asset is loaded, so the synchronous getTexture and getDrawable
        // calls below find their textures.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // Must run before newsRedDot and inboxRedDot are created, because their visibility is read
        // from hasNewNews and hasNewInbox at that moment.
        checkMailStatus();

        this.buttonCallBack = buttonCallBack;


        final Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
        addActor(bg);
        // Panel size equals the background image size; the close button, window and title are all
        // positioned against bg.
        this.setSize(bg.getWidth(),bg.getHeight());

        Image close = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // Close button's top-right corner is pinned to the background's top-right corner.
        close.setPosition(bg.getX(Align.topRight), bg.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(close, close.getWidth(), close.getHeight());
        close.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                buttonCallBack.closeGroup();
            }
        });
        addActor(close);
        Image window = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/Window.png"));
        // Window is centered horizontally with its bottom 40 units above the panel bottom; the
        // tabs and the scroll pane are positioned from its top edge.
        window.setPosition(bg.getX(Align.center),bg.getY()+40,Align.bottom);
        addActor(window);

        // Tabs use the disabled state as the selected look: the disabled drawable is the same
        // active image as the pressed one, and the disabled tab is the current tab.
        final Button inboxTab = new Button(KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonPassive.png"),KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png"));
        inboxTab.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png");

        final Button newsTab = new Button(KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonPassive.png"),KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png"));
        newsTab.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png");
        // News tab ends 10 units left of the window center and its bottom sits 20 units below the
        // window top, so its lower part overlaps the window.
        newsTab.setPosition(window.getX(Align.center)-10,window.getY(Align.topLeft)-20,Align.bottomRight);
        newsTab.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the already active, disabled tab only re-sets the flag and re-enables
                // the other tab. Otherwise this tab becomes disabled, meaning active, and the news
                // list is rebuilt synchronously between showLoading(true) and showLoading(false).
                isCurrentTabNews = true;
                inboxTab.setDisabled(false);
                if(!newsTab.isDisabled()){
                    buttonCallBack.showLoading(true);
                    newsTab.setDisabled(true);
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    createNewsEntry();
                    buttonCallBack.showLoading(false);
                }
            }
        });
        addActor(newsTab);
        newsRedDot = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot.png"));
        newsRedDot.setTouchable(Touchable.disabled);
        // Red dot's top-right corner is inset 10 units from the tab's top-right corner. It is not
        // touchable, so clicks on it reach the tab.
        newsRedDot.setPosition(newsTab.getX(Align.right)-10,newsTab.getY(Align.top)-10,Align.topRight);
        newsRedDot.setVisible(hasNewNews);
        addActor(newsRedDot);
        // Initial state: news is the active tab and its list is built right away, which matches
        // isCurrentTabNews starting true.
        newsTab.setDisabled(true); //set disabled and show news
        createNewsEntry();

        HorizontalGroup newsTitleGroup = new HorizontalGroup().space(50);
        Image newsIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/NewsIcon.png"));
        newsTitleGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(newsIcon,50,50));
        newsTitleGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("news"), 35, Color.WHITE.toIntBits(), true));
        // Sized to its preferred size so that the center alignment below uses the real width of
        // icon, text and the 50-unit gap.
        newsTitleGroup.setSize(newsTitleGroup.getPrefWidth(), newsTitleGroup.getPrefHeight());
        // Touches fall through the title to the tab beneath it.
        newsTitleGroup.setTouchable(Touchable.disabled);
        newsTitleGroup.setPosition(newsTab.getX(Align.center),newsTab.getY(Align.center)+10,Align.center);
        addActor(newsTitleGroup);


        // Inbox tab mirrors the news tab, starting 10 units right of the window center at the same
        // height.
        inboxTab.setPosition(window.getX(Align.center)+10,window.getY(Align.topLeft)-20,Align.bottomLeft);
        inboxTab.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Same guard as the news tab: repeated clicks on the active inbox tab do not
                // rebuild the list.
                isCurrentTabNews = false;
                newsTab.setDisabled(false);
                if(!inboxTab.isDisabled()){
                    buttonCallBack.showLoading(true);
                    inboxTab.setDisabled(true);
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    createInboxEntry();
                    buttonCallBack.showLoading(false);
                }
            }
        });
        addActor(inboxTab);
        inboxRedDot = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot.png"));
        inboxRedDot.setTouchable(Touchable.disabled);
        inboxRedDot.setPosition(inboxTab.getX(Align.right)-10,inboxTab.getY(Align.top)-10,Align.topRight);
        // Visibility comes from the flag computed by checkMailStatus in this constructor.
        inboxRedDot.setVisible(hasNewInbox);
        addActor(inboxRedDot);

        // Moves the window above the tabs and red dots added so far, so it covers the lower 20
        // units of each tab. Actors added after this, such as the titles and the scroll pane, draw
        // above the window.
        window.toFront();

        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("mail"),90,Color.WHITE.toIntBits(),true);
        title.setPosition(bg.getX(Align.center),bg.getY(Align.top)-30,Align.top);
        addActor(title);


        HorizontalGroup inboxTitleGroup = new HorizontalGroup().space(50);
        Image mailIcon1 = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/MailIcon1.png"));
        inboxTitleGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(mailIcon1,50,50));
        inboxTitleGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("inbox"), 35, Color.WHITE.toIntBits(), true));
        inboxTitleGroup.setSize(inboxTitleGroup.getPrefWidth(), inboxTitleGroup.getPrefHeight());
        inboxTitleGroup.setTouchable(Touchable.disabled);
        // Centered on the inbox tab but raised 10 units, above the part of the tab hidden by the
        // window.
        inboxTitleGroup.setPosition(inboxTab.getX(Align.center),inboxTab.getY(Align.center)+10,Align.center);
        addActor(inboxTitleGroup);

        ScrollPane.ScrollPaneStyle contentStyle = new ScrollPane.ScrollPaneStyle();
        contentStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
        contentStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");
        ScrollPane lb_ScrollPane = new ScrollPane(verticalContentGroup, contentStyle);
        // Scroll pane is 80 units narrower and 50 shorter than the window, and its top edge sits
        // 30 below the window top.
        lb_ScrollPane.setSize(window.getWidth() - 80, window.getHeight() - 50);
        lb_ScrollPane.setPosition(window.getX(Align.center), window.getY(Align.topLeft) - 30, Align.top);

        addActor(lb_ScrollPane);


        // Clears any loading indicator the owner may have shown before this panel was built.
        buttonCallBack.showLoading(false);

    }

    /**
     * Value from the last checkMailStatus call; refreshMail shows the news red dot from the same
     * flag.
     */
    public boolean isHasNewNews() {
        return hasNewNews;
    }

    public boolean isHasNewInbox() {
        return hasNewInbox;
    }

    /**
     * Rebuilds the list with inbox mails that are still unread, in the map's iteration order. A
     * missing or empty inbox shows the noMail text, while an inbox whose mails are all read leaves
     * the list with no rows.
     */
    private void createInboxEntry(){

        // Old rows are dropped together with their listeners and popups, because addClickListener
        // creates new ones on every rebuild.
        verticalContentGroup.clear();

        // Each null and size check short-circuits before the next lookup, so a null map or a
        // missing category never reaches entrySet.
        if(KLPoker.getInstance().getPlayer().getPlayerMails()!=null && KLPoker.getInstance().getPlayer().getPlayerMails().size()>0 && (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX)!=null && KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).size()>0)){

            for(Map.Entry<String, Mail> mail : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).entrySet()) {

                if(!mail.getValue().isMailRead()){
                    final Group mailEntry = createMailEntry(mail.getValue());
                    addClickListener(mailEntry,mail.getValue());
                    verticalContentGroup.addActor(mailEntry);
                }

            }
        }else{
            verticalContentGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("noMail"), 40, Color.GRAY.toIntBits(), true));
        }

        // Resized to the preferred size of its rows so the scroll pane can work out how far it can
        // scroll.
        verticalContentGroup.setSize(verticalContentGroup.getPrefWidth(),verticalContentGroup.getPrefHeight());

    }

    /**
     * Shows every news mail with unread ones first. Both passes insert at index 0, which reverses
     * each pass's iteration order. For example, map order A(read), B(unread), C(read) gives [C, A]
     * after the first pass and [B, C, A] after the second.
     */
    private void createNewsEntry(){

        verticalContentGroup.clear();

        if(KLPoker.getInstance().getPlayer().getPlayerMails()!=null && KLPoker.getInstance().getPlayer().getPlayerMails().size()>0 && (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS)!=null && KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).size()>0)){

            //Add read mail to top
            for(Map.Entry<String, Mail> mail : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).entrySet()) {

                if(mail.getValue().isMailRead()){
                    final Group mailEntry = createMailEntry(mail.getValue());
                    addClickListener(mailEntry,mail.getValue());
                    verticalContentGroup.addActorAt(0,mailEntry);
                }
            }

            //Add unread mail to top
            for(Map.Entry<String, Mail> mail : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).entrySet()) {

                if(!mail.getValue().isMailRead()){
                    final Group mailEntry = createMailEntry(mail.getValue());
                    addClickListener(mailEntry,mail.getValue());
                    verticalContentGroup.addActorAt(0,mailEntry);
                }

            }
        }else{
            // Shown when the news category is absent or empty.
            verticalContentGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("noMail"), 40, Color.GRAY.toIntBits(), true));
        }

        verticalContentGroup.setSize(verticalContentGroup.getPrefWidth(),verticalContentGroup.getPrefHeight());

    }

    /**
     * Builds one row: entry background, icon, localized title and subtitle, relative age, expiry
     * line, and a chest marker while rewards are unclaimed. Read mail is tinted gray and uses the
     * second icon.
     */
    private Group createMailEntry(Mail mail){

        Group container = new Group();

        final Image entry = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/MailEntry.png"));
        container.addActor(entry);
        container.setSize(entry.getWidth(),entry.getHeight());

        Image mailIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/MailIcon1.png"));
        mailIcon.setPosition(entry.getX()+30, entry.getY(Align.center), Align.left);
        container.addActor(mailIcon);

        if(mail.isMailRead()){
            entry.setColor(Color.GRAY);
            mailIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Mail/MailIcon2.png"));
        }

        // The title falls back to English when the current language is missing from the title map;
        // the subtitle checks its own map separately.
        String lang = CSSUtil.getLanguage();

        //If language not supported use english
        if(!mail.getMailTitle().containsKey(CSSUtil.getLanguage())){
            lang= "en";
        }

        // Left-aligned text column with 5 units between lines; the expiry line is added after the
        // age is computed.
        final VerticalGroup mailTextGroup = new VerticalGroup().space(5).columnLeft();
        mailTextGroup.addActor(new CustomText(mail.getMailTitle().get(lang),30,Color.WHITE.toIntBits(),true));
        mailTextGroup.addActor(new CustomText(mail.getMailSubTitle().containsKey(lang)?mail.getMailSubTitle().get(lang):mail.getMailSubTitle().get("en"),30,Color.WHITE.toIntBits(),true));
        mailTextGroup.setSize(mailTextGroup.getPrefWidth(),mailTextGroup.getPrefHeight());

        //set mail age text
        final long tts = KLPoker.getInstance().getCurrentServerTime().getTime() - mail.getMailSendDate().getTime();

        String mailAge;
        // Chooses the largest unit whose truncated count is below the next threshold. For example,
        // tts = 5,400,000 ms is 90 minutes, so neither the minutes nor the hours test passes
        // (toHours gives 1); toDays gives 0, so hourAgo is used with the value 1.
        if(TimeUnit.MILLISECONDS.toMinutes(tts) <1 ){
            mailAge = KLPoker.getInstance().getLanguageAssets().getBundleText("secAgo",TimeUnit.MILLISECONDS.toSeconds(tts));
        }else if(TimeUnit.MILLISECONDS.toHours(tts) <1 ){
            mailAge = KLPoker.getInstance().getLanguageAssets().getBundleText("minAgo",TimeUnit.MILLISECONDS.toMinutes(tts));
        }else if(TimeUnit.MILLISECONDS.toDays(tts) <1){
            mailAge = KLPoker.getInstance().getLanguageAssets().getBundleText("hourAgo",TimeUnit.MILLISECONDS.toHours(tts));
        }else{
            mailAge = KLPoker.getInstance().getLanguageAssets().getBundleText("dayAgo",TimeUnit.MILLISECONDS.toDays(tts));
        }

        CustomText mailAgeText = new CustomText(mailAge,25,Color.WHITE.toIntBits(),true);
        // Age text sits in the entry's top-right corner, inset 20 units horizontally and 10
        // vertically.
        mailAgeText.setPosition(entry.getX(Align.topRight)-20,entry.getY(Align.top)-10,Align.topRight);
        container.addActor(mailAgeText);

        // Expiry is printed as a year-month-day date (%tF), the literal GMT, and the numeric zone
        // offset (%tz) of the same date in the default time zone, using the device default locale.
        mailTextGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("mailExpired", String.format(Locale.getDefault(),"%tF GMT %tz",mail.getMailExpiryDate(),mail.getMailExpiryDate())),
                20,Color.WHITE.toIntBits(),true));

        // Both checks run before the row is built, so the chest appears only while the mail has
        // rewards and they are not yet claimed.
        if(mail.getMailRewards()!=null && mail.getMailRewards().size()>0 && !mail.isMailRewardsClaimed()){
            Image chest = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/SmallChestIcon.png"));
            Image rewardLight = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/RewardLight.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(rewardLight,entry);
            // Chest takes its preferred size before the max-size helper is applied against the
            // entry.
            chest.setSize(chest.getPrefWidth(),(chest.getPrefHeight()));
            KLPoker.getInstance().getAssets().setActorMaxSize(chest,entry);
            // Glow and chest share a center 220 units left of the entry's right edge. The glow is
            // added first, so the chest draws on top of it.
            chest.setPosition(entry.getX(Align.topRight)-220,entry.getY(Align.center),Align.center);
            rewardLight.setPosition(entry.getX(Align.topRight)-220,entry.getY(Align.center),Align.center);
            container.addActor(rewardLight);
            container.addActor(chest);
        }

        // Resized again after the expiry line was added, so the left-center placement beside the
        // icon uses the full column height.
        mailTextGroup.setSize(mailTextGroup.getPrefWidth(),mailTextGroup.getPrefHeight());
        mailTextGroup.setPosition(mailIcon.getX(Align.right)+20,mailIcon.getY(Align.center),Align.left);
        container.addActor(mailTextGroup);

        return container;

    }

    /**
     * Appends visuals for one reward to the given row, chosen by reward type. Multiplier and
     * win-streak images are found by appending the reward value to a path, so a free multiplier
     * with value 2 loads PromptGroup/Symbol/TM2.png.
     */
    private void createRewardImage(Reward reward, HorizontalGroup layout){
        switch (reward.getRewardType()){
            case Reward.KOM_SCORE:
                // Score rewards render as text with English grouping, so 12500 becomes "12,500 "
                // followed by the localized pts word.
                layout.addActor(new CustomText(String.format(Locale.ENGLISH,"%,d ", reward.getRewardValue()) + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"),40,0xFFFCE903,true));
                break;
            case Reward.FREE_KOL_MULTIPLIER:
                layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TM" + reward.getRewardValue() + ".png")));
                break;
            case Reward.FREE_EVENT_MULTIPLIER:
                layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Special/CM.png")));
                break;
            case Reward.BADGE_REWARD:
                String badgeImagePath;
                // Badge type comes from the reward's typed data. Levels 1 to 3 add two images, the
                // profile image and then the badge, while levels 4 and 5 add only the badge image.
                switch (reward.getRewardTypeData(Awards.Badge.class)){
                    case KOL_1:
                        layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/KOL1.png")));
                        badgeImagePath = "KOLGroup/KolBadge1.png";
                        break;
                    case KOL_2:
                        layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/KOL2.png")));
                        badgeImagePath = "KOLGroup/KolBadge2.png";
                        break;
                    case KOL_3:
                        layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/KOL3.png")));
                        badgeImagePath = "KOLGroup/KolBadge3.png";
                        break;
                    case KOL_4:
                        badgeImagePath = "KOLGroup/KolBadge4.png";
                        break;
                    case KOL_5:
                        badgeImagePath = "KOLGroup/KolBadge5.png";
                        break;
                    default:
                        badgeImagePath = "";
                        break;
                }
                layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture(badgeImagePath)));

                break;
            case Reward.KOL_WIN_STREAK:
                layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WS" + reward.getRewardValue() + ".png")));
                break;
            // Any type not handled above falls back to the chest image.
            default:
                layout.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("Mail/ChestAnimation1.png")));
                System.out.println(reward.getRewardType()+" ===========================");
        }

    }

    /**
     * Wires a row's behavior. It eagerly builds the detail popup, fills it from the mail's
     * localized content, and attaches click listeners to the row according to the content types.
     * The shared buttonGroup later tells the open listener whether a claim is still pending.
     */
    private void addClickListener(final Group group, final Mail mail){
        final Group buttonGroup = new Group();
        // A popup is created for every row on each rebuild, whether or not it is ever opened.
        final MessagePopUpGroup msgDetailPopUp = new MessagePopUpGroup(mail, CSSUtil.getLanguage());
        // The back key only hides the popup, which stays a child of this panel; the close button
        // removes it instead.
        msgDetailPopUp.setBackKeyCallback(new BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                if(msgDetailPopUp.isVisible()){
                    msgDetailPopUp.setVisible(false);
                    return true;
                }else{
                 return false;
                }
            }
        });

        // result mails open their leaderboard instead of the detail dialog
        boolean onClickOpenDialog = true;

        // Language fallback here checks the content map on its own, independent of the title map.
        if(mail.getMailContent() != null && mail.getMailContent().size()>0){
            String lang = CSSUtil.getLanguage();
            if(!mail.getMailContent().containsKey(CSSUtil.getLanguage())){
                lang = "en";
            }

            // Entries are handled in list order, so text, more-info buttons and reward rows stack
            // in the popup's content column in that order; image entries replace the banner
            // instead.
            for(final Mail.MailContent<Mail.ContentType> mailContent: mail.getMailContent().get(lang)){
                switch (mailContent.getContentType()){
                    case MORE_INFO_BUTTON:
                        Group goToWeb = new Group();
                        goToWeb.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // The webview receives the entry's String data.
                                KLPoker.getInstance().getDelegate().sdkWebviewCall(mailContent.getContentData(String.class));
                            }
                        });
                        Image greenButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
                        goToWeb.addActor(greenButton);
                        goToWeb.setSize(greenButton.getWidth(),greenButton.getHeight());

                        CustomText continueText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("more"),35,Color.WHITE.toIntBits(),true);
                        continueText.setPosition(greenButton.getX(Align.center),greenButton.getY(Align.center),Align.center);
                        goToWeb.addActor(continueText);
                        msgDetailPopUp.getContentGroup().addActor(goToWeb);
                        break;
                    case TEXT:
                        CustomText mailContext = new CustomText(mailContent.getContentData(String.class),45,Color.WHITE.toIntBits(),true,Align.left,msgDetailPopUp.getWidth()-150,msgDetailPopUp.getHeight()*.5f,false);
                        mailContext.setPosition(msgDetailPopUp.getX()+50,msgDetailPopUp.getY(Align.center)+200,Align.topLeft);
                        msgDetailPopUp.getContentGroup().addActor(mailContext);
                        break;
                    case IMAGE:
                        // Queues the web texture; the action below polls it each frame and swaps
                        // the banner drawable once it is available.
                        KLPoker.getInstance().getWebAssets().loadTextures(mailContent.getContentData(String.class));
                        msgDetailPopUp.getBanner().addAction(new Action() {
                            boolean isLoaded = false;
                            @Override
                            public boolean act(float delta) {

                                if(!isLoaded && KLPoker.getInstance().getWebAssets().isTextureLoaded(mailContent.getContentData(String.class))){
                                    isLoaded =true;
                                    msgDetailPopUp.getBanner().setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(mailContent.getContentData(String.class)));
                                }
                                // Returning false keeps the action attached; isLoaded makes the
                                // drawable swap happen only once.
                                return false;
                            }
                        });
                        break;
                    case CLAIMED_REWARDS:
                        // Heading for the claimed-rewards row, placed just above it in the content
                        // column.
                        msgDetailPopUp.getContentGroup().addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("youReceiveToken"),40,Color.WHITE.toIntBits(),true));

                        HorizontalGroup contentRewards = new HorizontalGroup().space(10);
                        // Every reward in the entry's RewardData is drawn into one horizontal row
                        // with 10 units of spacing.
                        for(Reward reward :  mailContent.getContentData(Mail.RewardData.class).getRewards()){
                            createRewardImage(reward,contentRewards);
                        }
                        contentRewards.setSize(contentRewards.getPrefWidth(),contentRewards.getPrefHeight());
                        msgDetailPopUp.getContentGroup().addActor(contentRewards);

                        break;
                    case KOLRESULT:
                        group.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                                // Requests the seasonal KOL leaderboard for the seasons carried by
                                // this content entry. The request id is stored on the global
                                // instance before the request is submitted.
                                RequestLeaderboard rlb = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(),"KOL", AbstractPlayerScore.Type.SEASONAL,PlayerScore.LeaderboardType.KOL,3,mailContent.getContentData(Mail.SeasonData.class).getSeasons(),false);
                                KLPoker.getInstance().setKolResultRequestID(rlb.getRequestID());
                                KLPoker.getInstance().getMessagingChannel().submit(rlb);
                                // The owner is asked to show the result screen with loading on,
                                // and the mail action follows the leaderboard request.
                                buttonCallBack.displayKOLResult();
                                buttonCallBack.showLoading(true);
                                KLPoker.getInstance().getMessagingChannel().submit(new RequestPlayerMailAction(KLPoker.getInstance().getPlayer().get_id(),mail.getMailCategory(),mail.get_id()));
                            }
                        });
                        onClickOpenDialog = false;
                        break;
                    case PRIZEPOOLRESULT:
                        group.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                                // Same flow as the KOL result, but the winner count comes from the
                                // leaderboard reward config and no request id is stored.
                                KLPoker.getInstance().getMessagingChannel().submit(new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(),PlayerScore.LeaderboardType.PRIZE_POOL.name(), AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.PRIZE_POOL, KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(),mailContent.getContentData(Mail.SeasonData.class).getSeasons(),false));
                                buttonCallBack.displayPPResult();
                                buttonCallBack.showLoading(true);
                                KLPoker.getInstance().getMessagingChannel().submit(new RequestPlayerMailAction(KLPoker.getInstance().getPlayer().get_id(),mail.getMailCategory(),mail.get_id()));
                            }
                        });
                        onClickOpenDialog = false;
                        break;
                }

            }
        }

        // Claim button only for mails with unclaimed rewards; it is placed in the popup's content
        // column, after any content rows.
        if(!mail.isMailRewardsClaimed() && mail.getMailRewards()!=null && mail.getMailRewards().size()>0){
            Image greenButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
            buttonGroup.addActor(greenButton);
            buttonGroup.setSize(greenButton.getWidth(),greenButton.getHeight());

            CustomText continueText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"),35,Color.WHITE.toIntBits(),true);
            continueText.setPosition(greenButton.getX(Align.center),greenButton.getY(Align.center),Align.center);
            // Label ignores touches so that taps land on buttonGroup's listener.
            continueText.setTouchable(Touchable.disabled);
            buttonGroup.addActor(continueText);

            CSSUtil.addTouchFeedback(buttonGroup);

            buttonGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                    // A claim shows the chest animation over the whole panel with the mail's
                    // rewards. The mail action is submitted only when that animation closes, after
                    // which the animation and the claim button are removed.
                    poppingRewardsGroup = new TreasureChestAnimationGroup(mail.getMailRewards(), false, false, new TreasureChestAnimationGroup.ButtonCallBack() {
                        @Override
                        public void closeGroup() {

                            KLPoker.getInstance().getMessagingChannel().submit(new RequestPlayerMailAction(KLPoker.getInstance().getPlayer().get_id(),mail.getMailCategory(),mail.get_id()));
                            poppingRewardsGroup.remove();
                            // Removing the button leaves buttonGroup with no children, so a later
                            // popup open submits the plain mail action.
                            buttonGroup.remove();
                        }

                        @Override
                        public void setDropDownMsg(String reason) {

                        }
                    });
                    MailBoxGroup.this.addActor(poppingRewardsGroup);
                    poppingRewardsGroup.animateRewardPopping();

                }
            });

            msgDetailPopUp.getContentGroup().addActor(buttonGroup);
        }

        // False when a result content entry already gave the row its own click behavior.
        if(onClickOpenDialog){
            group.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    // addActor appends the popup last, so it draws above the list; after a close
                    // removed it, this adds it back.
                    MailBoxGroup.this.addActor(msgDetailPopUp);
                    msgDetailPopUp.setVisible(true);
                    // Opening sends the mail action only when buttonGroup has no children, meaning
                    // no Claim button is pending: either the mail had nothing to claim or the
                    // claim finished in this list. A pending claim defers the request to the
                    // animation's close.
                    if(buttonGroup.getChildren().size==0){
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestPlayerMailAction(KLPoker.getInstance().getPlayer().get_id(),mail.getMailCategory(),mail.get_id()));

                    }
                }
            });
        }

    }

    /**
     * Rebuilds both flags from scratch: each is true only if its category holds at least one
     * unread mail. Like the list builders, it treats a null mail map as holding no mail.
     */
    public void checkMailStatus(){

        // Reset before scanning, so a category that has disappeared from the map leaves its flag
        // false.
        hasNewNews = false;
        hasNewInbox = false;

        if(KLPoker.getInstance().getPlayer().getPlayerMails()!=null && KLPoker.getInstance().getPlayer().getPlayerMails().size()>0) {

            if(KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS)!=null){
                for (Map.Entry<String, Mail> mail : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).entrySet()) {
                    if (!mail.getValue().isMailRead()) {
                        hasNewNews = true;
                    }
                }
            }

            if(KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX)!=null) {
                for (Map.Entry<String, Mail> mail : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).entrySet()) {
                    if (!mail.getValue().isMailRead()) {
                        hasNewInbox = true;
                    }
                }
            }
        }


    }

    /**
     * Shows the red dots from the stored flags and rebuilds the active tab's list. The flags are
     * not recomputed here, so call checkMailStatus first when the mail map has changed.
     */
    public void refreshMail() {

        newsRedDot.setVisible(hasNewNews);
        inboxRedDot.setVisible(hasNewInbox);

        if(isCurrentTabNews){
            createNewsEntry();
        }else{
            createInboxEntry();
        }
    }

    /**
     * Detail dialog for one mail, sized to the background texture, with localized title and
     * subtitle, a banner defaulting to the reward picture, a close button, and a vertically
     * scrolling content column that addClickListener fills.
     */
    private class MessagePopUpGroup extends BackKeyListenerGroup {

        private Image bg;
        private Image banner;
        /**
         * Centered column with 10 units between items, filled from outside through
         * getContentGroup.
         */
        private VerticalGroup contentGroup = new VerticalGroup().align(Align.center).space(10);

        public Image getBanner() {
            return banner;
        }

        public VerticalGroup getContentGroup() {
            return contentGroup;
        }

        private MessagePopUpGroup(Mail mail, String lang){

            Texture popUpBgTex = KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg");
            bg = new Image(popUpBgTex);
            addActor(bg);
            setSize(bg.getWidth(),bg.getHeight());

            // Uses the given language when the title map has it, otherwise the English entry.
            final CustomText title = new CustomText(mail.getMailTitle().containsKey(lang)?mail.getMailTitle().get(lang):mail.getMailTitle().get("en"),80,Color.WHITE.toIntBits(),true);
            title.setPosition(bg.getX(Align.center),bg.getY(Align.top)-10,Align.top);
            addActor(title);

            final CustomText subtitle = new CustomText(mail.getMailSubTitle().containsKey(lang)?mail.getMailSubTitle().get(lang):mail.getMailSubTitle().get("en"),40,Color.WHITE.toIntBits(),true);
            // Subtitle's top edge sits 10 units below the title's bottom.
            subtitle.setPosition(title.getX(Align.center),title.getY()-10,Align.top);
            addActor(subtitle);

            Texture popUpCloseTex = KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png");
            Image popUpClose = new Image(popUpCloseTex);
            popUpClose.setPosition(bg.getX(Align.topRight), bg.getY(Align.top), Align.topRight);
            CSSUtil.addTouchFeedback(popUpClose, popUpClose.getWidth(), popUpClose.getHeight());
            popUpClose.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    // Detaches the popup; the row's open listener can add the same instance back
                    // later.
                    MessagePopUpGroup.this.remove();
                }
            });
            addActor(popUpClose);

            Texture reward = KLPoker.getInstance().getAssets().getTexture("Mail/Reward.jpg");
            banner = new Image(reward);
            // Banner's top edge sits 50 units below the subtitle's bottom, centered on the
            // background.
            banner.setPosition(bg.getX(Align.center),subtitle.getY()-50, Align.top);
            addActor(banner);

            ScrollPane.ScrollPaneStyle contentStyle = new ScrollPane.ScrollPaneStyle();
            contentStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
            contentStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");
            ScrollPane lb_ScrollPane = new ScrollPane(contentGroup, contentStyle);
            // Content area is the popup width minus 100 and 38% of its height, anchored 30 units
            // above the bottom.
            lb_ScrollPane.setSize(bg.getWidth()-100,bg.getHeight()*.38f);
            lb_ScrollPane.setPosition(bg.getX(Align.center), bg.getY()+30, Align.bottom);
            // Scroll bars stay visible, and only vertical scrolling is allowed.
            lb_ScrollPane.setFadeScrollBars(false);
            lb_ScrollPane.setScrollingDisabled(true,false);

            addActor(lb_ScrollPane);

        }


    }

    /**
     * Implemented by the panel's owner. The panel calls closeGroup from its close button,
     * showLoading around tab switches and result clicks, and a display method right after
     * submitting the matching leaderboard request.
     */
    public interface ButtonCallBack {

        void closeGroup();
        void showLoading(boolean isVisible);
        void displayKOLResult();
        void displayPPResult();

    }


}
