/*
 * Draws one row of the match history list: its number, a small avatar for each other player, the
 * local player's chip result with a medal for a winner or survivor, and a button that forwards
 * taps to CallBack.moreDetailsButton. Avatars start as a loading placeholder while web textures
 * load. Three parallel lists link each placeholder to its URL. act() polls them every frame,
 * swapping in the downloaded picture or a default one and dropping each settled entry.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MatchHistoryRowGroup extends Group
{
    public interface CallBack
    {
        public void moreDetailsButton();
        public void shareWinHandButton();
    }
    /**
     * Holds indices into avatars and avatarURLs whose picture is still pending. act() removes an
     * index once that avatar's final image is set.
     */
    List<Integer> unloadedAvatars = new ArrayList<>();
    /**
     * Runs parallel to avatars: the URL at index i belongs to the Image at index i, including
     * empty URLs.
     */
    List<String> avatarURLs = new ArrayList<>();
    List<Image> avatars = new ArrayList<>();
    /**
     * One formatter is shared by all rows and uses a fixed English locale.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss", Locale.ENGLISH);

    public MatchHistoryRowGroup(final CallBack callBack,int number,final Match match)
    {
        // Loads every texture this row uses and blocks until they are ready.
        KLPoker.getInstance().getAssets().loadTextures("MatchHistory/MatchHistoryRow.png" ,
                "MatchHistory/ChipsBox.png" , "PromptGroup/Symbol/Chips.png",
                "CSSGameTotal/GoldMedal.png","CSSGameTotal/SilverMedal.png",
                "Common/GreenButton.png","Common/BlueButton.png","Common/DisableButton.png");

        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image matchHistoryRow = new Image(KLPoker.getInstance().getAssets().getTexture("MatchHistory/MatchHistoryRow.png"));
        addActor(matchHistoryRow);
        // The row takes its size from the row background, which is what the list stacks by.
        setSize(matchHistoryRow.getWidth(),matchHistoryRow.getHeight());

        CustomText matchNo = new CustomText(number +"." ,30,-1,false);
        // The number is right-aligned 55 from the row's left, so numbers of different widths end
        // at the same x.
        matchNo.setPosition(matchHistoryRow.getX()+55,matchHistoryRow.getY(Align.center), Align.right);
        addActor(matchNo);

        // The date text is laid out but not added to the row
        CustomText matchTime = new CustomText(sdf.format(match.getMatchDateCreated()) ,30,-1,false);
        matchTime.setPosition(matchHistoryRow.getX()+60,matchHistoryRow.getY(Align.center), Align.left);

        for(MatchPlayer matchPlayer: match.getMatchPlayers().values())
        {
            // The local player is skipped, so only opponents get avatars, in the iteration order
            // of the player map's values().
            if(!KLPoker.getInstance().getPlayer().get_id().equals(matchPlayer.getMatchPlayerID()))
            {
                Image avatar = new Image((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar",".png",false));
                // Each avatar is square and 4 units shorter than the row. The first sits 180 from
                // the left; each later one starts 2 units right of the previous avatar's right
                // edge.
                avatar.setSize(matchHistoryRow.getHeight()-4,matchHistoryRow.getHeight()-4);
                if(avatars.isEmpty())
                {
                    avatar.setPosition(matchHistoryRow.getX() + 180, matchHistoryRow.getY(Align.center), Align.left);
                }
                else
                {
                    avatar.setPosition(avatars.get(avatars.size()-1).getX(Align.right)+2,matchHistoryRow.getY(Align.center), Align.left);
                }
                addActor(avatar);

                // A download starts only for a non-empty URL. Empty ones still join the pending
                // list, and act() gives them the default avatar on the first frame.
                if(!matchPlayer.getMatchPlayerAvatar().equals(""))
                    KLPoker.getInstance().getWebAssets().loadTextures(matchPlayer.getMatchPlayerAvatar());
                // avatars.size() before the add equals this avatar's index; for example, the
                // second opponent records 1.
                unloadedAvatars.add(avatars.size());
                avatarURLs.add(matchPlayer.getMatchPlayerAvatar());
                avatars.add(avatar);
            }
        }

        final Image detailsButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        // The button is capped at 70% of its texture width and at the row height minus 4, then
        // right-aligned 25 from the row's right edge.
        KLPoker.getInstance().getAssets().setActorMaxSize(detailsButton,0.7f*detailsButton.getWidth(),matchHistoryRow.getHeight()-4);
        detailsButton.setPosition(matchHistoryRow.getX(Align.right)-25,matchHistoryRow.getY(Align.center), Align.right);
        CSSUtil.addTouchFeedback(detailsButton);
        detailsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callBack.moreDetailsButton();
            }
        });
        addActor(detailsButton);

        CustomText detailsText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("more") ,30,-1,false);
        // The label is not touchable, so taps on it reach the button underneath.
        detailsText.setTouchable(Touchable.disabled);
        detailsText.setPosition(detailsButton.getX(Align.center),detailsButton.getY(Align.center), Align.center);
        addActor(detailsText);

        Image chipsBox = new Image(KLPoker.getInstance().getAssets().getTexture("MatchHistory/ChipsBox.png"));
        // The box's right edge sits 20 left of the button's left edge. The chip icon is centred on
        // the box's left edge.
        chipsBox.setPosition(detailsButton.getX(Align.topLeft)-20,detailsButton.getY(Align.center), Align.right);
        addActor(chipsBox);

        Image chipsImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(chipsImage,chipsBox);
        chipsImage.setPosition(chipsBox.getX(),chipsBox.getY(Align.center), Align.center);
        addActor(chipsImage);

        // The result is looked up by the local player's ID in the match end result map.
        MatchTotal matchTotal = match.getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id());
        // The sign is written by hand and the magnitude formatted from the absolute value: -1500
        // becomes "-" plus formatNumber(1500), and zero shows as "+". The colour argument also
        // switches on the sign.
        CustomText chipsText = new CustomText((matchTotal.getTotalChipsWon()<0?"-" : "+")+ CSSUtil.formatNumber(Math.abs(matchTotal.getTotalChipsWon())) ,35,
                matchTotal.getTotalChipsWon()<0? -1632201 : -16711936,true);
        // Right-aligned 50 short of the box's right end, where a medal is anchored.
        chipsText.setPosition(chipsBox.getX(Align.right)-50,chipsBox.getY(Align.center), Align.right);
        addActor(chipsText);

        // Only WINNER and SURVIVOR get a medal; any other result leaves that spot empty.
        switch (matchTotal.getPlayerResultRange())
        {
            case WINNER:
            {
                Image winnerMedal = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/GoldMedal.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(winnerMedal,chipsBox);
                winnerMedal.setPosition(chipsBox.getX(Align.right),chipsBox.getY(Align.center), Align.right);
                addActor(winnerMedal);
            }
            break;
            case SURVIVOR:
            {
                Image survivorMedal = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/SilverMedal.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(survivorMedal,chipsBox);
                survivorMedal.setPosition(chipsBox.getX(Align.right),chipsBox.getY(Align.center), Align.right);
                addActor(survivorMedal);
            }
            break;
        }
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // Once every avatar has settled, the poll is skipped.
        if(!unloadedAvatars.isEmpty())
        {
            // Iterator.remove lets settled indices be dropped during the loop.
            Iterator<Integer> iter = unloadedAvatars.iterator();
            while (iter.hasNext()) {
                int avatarIndex = iter.next();
                String avatarURL = avatarURLs.get(avatarIndex);

                // Each pending avatar has three outcomes. If it is still loading, it is kept for
                // the next frame. If it has loaded, the web drawable is set and the index dropped.
                // If the URL is empty or the load failed, the default avatar is set and the index
                // dropped.
                if(!avatarURL.equals("")  && !KLPoker.getInstance().getWebAssets().isTextureLoadFailed(avatarURL))
                {
                    if(KLPoker.getInstance().getWebAssets().isTextureLoaded(avatarURL))
                    {

                        avatars.get(avatarIndex).setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(avatarURL));
                        iter.remove();
                    }
                }
                else
                {
                    avatars.get(avatarIndex).setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                    iter.remove();
                }
            }
        }
    }
}
