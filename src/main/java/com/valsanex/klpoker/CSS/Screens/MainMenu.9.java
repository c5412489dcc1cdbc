package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Groups.DailyLuckGroup;
import com.valsanex.klpoker.CSS.Groups.FriendGroup;
import com.valsanex.klpoker.CSS.Groups.FriendRequestGroup;
import com.valsanex.klpoker.CSS.Groups.GiftBoxGroup;
import com.valsanex.klpoker.CSS.Groups.MailBoxGroup;
import com.valsanex.klpoker.CSS.Groups.PlayerProfileGroup;
import com.valsanex.klpoker.CSS.Groups.TopUpGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.common.model.PlayerNotifications;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MainMenu extends BaseScreen {

    private Group topPlayerHUDGroup;
    private HorizontalGroup topPlayerAssetsGroup;

    private Image overlayImage;

    private Sound openTabSound, closeTabSound;


    private List<RunnableAction> runnableActions = new ArrayList<>();


    /**
     * Shows every pending notification type, then acknowledges all of them in one request. An
     * empty key set still sends a request, with an empty list.
     */
    private void checkForPlayerNotification(PlayerNotifications<Player.NotificationType> notifications) {
        for (Player.NotificationType type : notifications.getKeySet()) {
            displayNotification(type, notifications);
        }

        // The key set is copied into a new list for the request. Acknowledgement comes after the
        // display loop, so each type is handled before the server is told it was seen.
        RequestAcknowledgeNotification request = new RequestAcknowledgeNotification(KLPoker.getInstance().getPlayer().get_id(), new ArrayList<>(notifications.getKeySet()));
        KLPoker.getInstance().getMessagingChannel().submit(request);
    }

    private void updateResourceData()
    {
        // Cleared first so repeated refreshes replace the assets row instead of stacking copies.
        topPlayerAssetsGroup.clear();
        topPlayerAssetsGroup.addActor(createTopAssetsGroup());
        // Right-aligned 130 units in from the world's right edge, level with the HUD's vertical
        // center.
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(Align.center), Align.right);

        refreshLobbyButton();
        updateEnergyValue();
        checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());

        // Only the oldest queued action runs per refresh. It is wrapped as an action on the
        // overlay, so it runs on the overlay's next act rather than inside this call. Later
        // entries wait for later refreshes.
        if (runnableActions.size() > 0) {
            overlayImage.addAction(new RunnableAction() {
                @Override
                public void run() {
                    runnableActions.remove(0).run();
                }
            });
        }

        // The quest list is requested again on every refresh.
        RequestRefreshQuestList request = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
        KLPoker.getInstance().getMessagingChannel().submit(request);
    }


    /**
     * Builds a modal prompt for picking a new name. The back key removes the prompt and reports
     * the key as consumed.
     */
    private void createRenamePromptGroup() {
        final BackKeyListenerGroup renamePromptGroup = new BackKeyListenerGroup();
        renamePromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                renamePromptGroup.remove();
                return true;
            }
        });


        // This local overlay shadows the field of the same name. It dims the screen at 90% opacity
        // behind the prompt.
        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        overlayImage.setColor(1,1,1,0.9f);
        renamePromptGroup.addActor(overlayImage);
        // The prompt takes the overlay's size, so centering the prompt centers the overlay.
        renamePromptGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        Image bgImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        bgImage.setSize(864, 456);
        bgImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        renamePromptGroup.addActor(bgImage);

        VerticalGroup verticalGroup = new VerticalGroup().space(40);

        CustomText headerLbl = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("newName"), 50, -1, true);
        verticalGroup.addActor(headerLbl);

        Group renameBtnGroup = new Group();
        CustomText editOnceLbl = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("editOnce"), 30, -1, true);
        renameBtnGroup.addActor(editOnceLbl);

        final CustomText textFieldInnerText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"), 35, -7303024, true);
        // The label sits on top of the text field image. With touch disabled, taps on the label
        // reach the field's click listener.
        textFieldInnerText.setTouchable(Touchable.disabled);

        Image textField = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/TextField.png"));
        // The field sits 5 units above the "edit once" label. The group height below reserves the
        // same 5-unit gap.
        textField.setPosition(editOnceLbl.getX(Align.center), editOnceLbl.getY(Align.top) + 5, Align.bottom);

        textField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // Names must be 3 to 12 alphanumeric characters and not already taken
                        if (text.length() > 2 && text.length() < 13 && StringUtils.isAlphanumeric(text) && !KLPoker.getInstance().nameList.contains(text)) {
                            textFieldInnerText.setText(text);
                        } else {
                            createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameFailed"));
                        }
                    }

                    @Override
                    public void canceled() {
                        // Cancelling the dialog puts the placeholder text back.
                        textFieldInnerText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"));
                    }
                }, KLPoker.getInstance().getLanguageAssets().getBundleText("newName"),
                        "",
                        KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"));
            }
        });

        renameBtnGroup.addActor(textField);
        textFieldInnerText.setPosition(textField.getX(Align.center), textField.getY(Align.center), Align.center);
        renameBtnGroup.addActor(textFieldInnerText);

        renameBtnGroup.setSize(editOnceLbl.getWidth(), textField.getHeight() + 5 + editOnceLbl.getHeight());
        verticalGroup.addActor(renameBtnGroup);

        HorizontalGroup buttonGroup = new HorizontalGroup().space(20);
        Group cancelBtnGroup = new Group();
        cancelBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                renamePromptGroup.remove();
            }
        });
        Button cancelBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        cancelBtnGroup.addActor(cancelBtn);
        CustomText cancelLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"), 40, -1, true);
        cancelLabel.setPosition(cancelBtn.getX(Align.center), cancelBtn.getY(Align.center), Align.center);
        cancelBtnGroup.addActor(cancelLabel);
        cancelBtnGroup.setSize(cancelBtn.getWidth(), cancelBtn.getHeight());
        buttonGroup.addActor(cancelBtnGroup);

        Group okBtnGroup = new Group();
        okBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Length and alphanumeric checks run again on the shown text. The taken-name list
                // is checked only when text is entered.
                if (textFieldInnerText.getText().length() > 2 && textFieldInnerText.getText().length() < 13 && StringUtils.isAlphanumeric(textFieldInnerText.getText())) {
                    // The prompt closes before the request is sent. The loading overlay then
                    // covers the screen while the name change is pending.
                    renamePromptGroup.remove();

                    RequestSetName request = new RequestSetName(KLPoker.getInstance().getPlayer().get_id(), textFieldInnerText.getText());
                    KLPoker.getInstance().getMessagingChannel().submit(request);

                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
                } else {
                    createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameFailed"));
                }
            }
        });
        Button okBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        okBtnGroup.addActor(okBtn);
        CustomText okLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ok"), 40, -1, true);
        okLabel.setPosition(okBtn.getX(Align.center), okBtn.getY(Align.center), Align.center);
        okBtnGroup.addActor(okLabel);
        okBtnGroup.setSize(okBtn.getWidth(), okBtn.getHeight());
        buttonGroup.addActor(okBtnGroup);

        // The group is sized to its preferred size so the vertical group lays it out at its real
        // width.
        buttonGroup.setSize(buttonGroup.getPrefWidth(), buttonGroup.getPrefHeight());
        verticalGroup.addActor(buttonGroup);

        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        verticalGroup.setPosition(bgImage.getX(Align.center), bgImage.getY(Align.center), Align.center);
        renamePromptGroup.addActor(verticalGroup);


        renamePromptGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);

        addActor(renamePromptGroup);
    }

    /**
     * This is a plain Group with no back-key callback, so only the confirm button closes it. The
     * overlay here keeps full opacity.
     */
    private void createWarningSetNamePrompt(String message) {
        final Group renameWarningPromptGroup = new Group();

        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        renameWarningPromptGroup.addActor(overlayImage);
        renameWarningPromptGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        Image bgImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        bgImage.setSize(864, 456);
        bgImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        renameWarningPromptGroup.addActor(bgImage);

        VerticalGroup verticalGroup = new VerticalGroup().space(40);
        // The message wraps at the background width minus 50 units per side, e.g. 864 - 100 = 814.
        CustomText messageLabel = new CustomText(message, 50, -1, true, Align.center, (bgImage.getWidth() - 50 - 50), 0, false);
        verticalGroup.addActor(messageLabel);

        Group confirmBtnGroup = new Group();
        confirmBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                renameWarningPromptGroup.remove();
            }
        });
        Button confirmBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        confirmBtnGroup.addActor(confirmBtn);
        CustomText confirmLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
        confirmLabel.setPosition(confirmBtn.getX(Align.center), confirmBtn.getY(Align.center), Align.center);
        confirmBtnGroup.addActor(confirmLabel);
        confirmBtnGroup.setSize(confirmBtn.getWidth(), confirmBtn.getHeight());
        verticalGroup.addActor(confirmBtnGroup);

        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        // Computed while the prompt group still sits at the origin, so its parent-space center
        // equals its local center. Moving the group first would offset the content.
        verticalGroup.setPosition(renameWarningPromptGroup.getX(Align.center), renameWarningPromptGroup.getY(Align.center), Align.center);
        renameWarningPromptGroup.addActor(verticalGroup);

        renameWarningPromptGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);

        addActor(renameWarningPromptGroup);
    }


    private PlayerProfileGroup myProfileGroup;
    /**
     * Closes any open top-up and profile panels first, so at most one of each is on screen.
     */
    private void displayPlayerProfileGroup() {
        removeTopUpGroup();
        removePlayerProfileGroup();

        myProfileGroup = new PlayerProfileGroup(KLPoker.getInstance().getPlayer(), new PlayerProfileGroup.CallBack() {
            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void closeButton() {
                removePlayerProfileGroup();
            }

            @Override
            public void needloading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void displayFriend() {

            }
        });
        myProfileGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removePlayerProfileGroup();
                return true;
            }
        });
        myProfileGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);
        addActor(myProfileGroup);

        openTabSound.play(CSSUtil.myPref.getSFXVolume());
    }

    private TopUpGroup topUpGroup;
    /**
     * Replaces any open top-up panel. After it is added, at most one promo is shown, and the
     * seasonal pack takes precedence over the celebration pack.
     */
    private void displayTopUpGroup(boolean autoDisplayLuckPack) {
        removeTopUpGroup();
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        topUpGroup = new TopUpGroup(new TopUpGroup.ButtonCallBack() {
            @Override
            public void closeButton() {
                removeTopUpGroup();
            }

            @Override
            public void needLoading(Boolean b) {
                showLoading(b, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
            }

            @Override
            public void displayLuckPack() {
                displayLuckyPackGroup();
            }

            @Override
            public void displayErrorMsg(int errorCode) {
                errorMessagePrompt(errorCode, null);
            }
        }, autoDisplayLuckPack);
        topUpGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeTopUpGroup();
                return true;
            }
        });
        topUpGroup.setPosition(0,0);
        addActor(topUpGroup);

        if (CSSUtil.showSeasonalPack()) {
            showSeasonalPackGroup();
        } else if (CSSUtil.showCelebPack()) {
            displayCelebPromo(EventDetails.EventType.CELEBRATION_PACK);
        }
    }

    private GiftBoxGroup giftBoxGroup;
    /**
     * Reuses the existing gift box instead of building a new one, so giftBoxGroup must already be
     * set. Bringing it to front keeps it above actors added since.
     */
    private void displayGiftGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        giftBoxGroup.setVisible(true);
        giftBoxGroup.toFront();
    }

    private MailBoxGroup mailBoxGroup;
    private void displayMailGroup() {
        closeTabSound.play(CSSUtil.myPref.getSFXVolume());

        // Loading is shown before the mail box is built. The KOL result callback hides it again.
        showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));

        mailBoxGroup = new MailBoxGroup(new MailBoxGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeMailGroup();
            }

            @Override
            public void showLoading(boolean isShowing) {
                MainMenu.this.showLoading(isShowing, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void displayKOLResult() {
                displayEndOfKOL();
                MainMenu.this.showLoading(false, "");
            }

            @Override
            public void displayPPResult() {
                displayEventEndResult();
            }
        });
        mailBoxGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMailGroup();
                return true;
            }
        });
        addActor(mailBoxGroup);
    }

    /**
     * The null check makes removal idempotent. The close sound plays only when a panel was
     * actually open. Clearing the field marks the panel as closed for later calls.
     */
    private void removeMailGroup() {
        if (mailBoxGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            mailBoxGroup.remove();
            mailBoxGroup = null;
        }
    }

    private DailyLuckGroup dailyLuckGroup;
    private void displayDailyLuckGroup() {
        dailyLuckGroup = new DailyLuckGroup(new DailyLuckGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeDailyLuckGroup();
                // Closing daily luck refreshes the HUD resources, notifications and quest list.
                updateResourceData();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void restartGroup() {
                // Replaces the panel with a fresh instance. dailyLuckGroup already points to the
                // new one when the delayed action is attached.
                removeDailyLuckGroup();
                displayDailyLuckGroup();
                // Loading is hidden half a second after the restart. The action only advances
                // while the new panel is on stage.
                dailyLuckGroup.addAction(Actions.delay(0.5f, new RunnableAction() {
                    @Override
                    public void run() {
                        showLoading(false, "");
                    }
                }));

                MainMenu.this.displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("refresh"));
            }
        });

        dailyLuckGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeDailyLuckGroup();
                return true;
            }
        });
        addActor(dailyLuckGroup);
    }

    /**
     * Same idempotent pattern as removeMailGroup.
     */
    private void removeDailyLuckGroup() {
        if (dailyLuckGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            dailyLuckGroup.remove();
            dailyLuckGroup = null;
        }
    }


    private FriendGroup friendGroup;
    private void displayFriendGroup() {
        // Any existing friend panel is removed before a new one is added.
        removeFriendGroup();

        friendGroup = new FriendGroup(new FriendGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeFriendGroup();
            }

            @Override
            public void needLoading(boolean b) {
                showLoading(b, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
            }

            @Override
            public void displayFriendRequest() {
                displayFriendRequestGroup();
            }

            @Override
            public void displayDropDownMsg(String msg) {
                displayShortMsg(msg);
            }
        });
        friendGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);
        addActor(friendGroup);

        openTabSound.play(CSSUtil.myPref.getSFXVolume());
    }

    private FriendRequestGroup friendRequestGroup;
    private void displayFriendRequestGroup() {
        // Replaces any open friend request panel, so only one instance exists.
        removeFriendRequestGroup();

        friendRequestGroup = new FriendRequestGroup(new FriendRequestGroup.ButtonCallBack() {
            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void setMessage(String message) {
                displayShortMsg(message);
            }

            @Override
            public void closeGroup() {
                removeFriendRequestGroup();
            }
        });
        friendRequestGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeFriendRequestGroup();
                return true;
            }
        });

        addActor(friendRequestGroup);
    }
    private void removeFriendRequestGroup() {
        if (friendRequestGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            friendRequestGroup.remove();
            friendRequestGroup = null;
        }
    }

}
