package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll pane of pages that each fill one viewport. When a drag or fling ends, it
 * calls scrollToPage, which snaps to the nearest whole page.
 */
public class PagedScrollPane extends ScrollPane {
    private List<Actor> actorList = new ArrayList<Actor>();
    private boolean wasScrolling = false;

    public PagedScrollPane() {
        super(new HorizontalGroup());
    }

    public void addPage(Actor page) {
        actorList.add(page);
        ((HorizontalGroup) getWidget()).addActor(page);
    }

    public List<Actor> getActorList() {
        return actorList;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPanning() || isDragging() || isFlinging()) {
            wasScrolling = true;
        } else if (wasScrolling) {
            wasScrolling = false;
            scrollToPage();
        }
    }

    /**
     * Scrolls smoothly to the page nearest the current scroll position.
     */
    public void scrollToPage() {
        setScrollX(getCurrentPage() * getWidth());
    }

    public int getCurrentPage() {
        return Math.round(getScrollX() / getWidth());
    }
}
