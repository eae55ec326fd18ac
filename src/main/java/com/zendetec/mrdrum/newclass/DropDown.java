/*
 * Builds a vertical menu of icon-and-label rows over a translucent background image. addList
 * appends a 32x32 icon and a scaled text label to two parallel lists, so index i in each list is
 * the same row. setPosition lays the rows out downward from a top-left point and sizes the
 * background around them, so it must run after every addList call. getChildren gives a fresh hit
 * box for one row, and draw renders the background and then each row.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class DropDown {
    Image background = new Image();
    List<Image> icon = new ArrayList<Image>();
    List<SmartText> label = new ArrayList<SmartText>();

    public DropDown(Image background) {
        this.background = background;
        this.background.setColor(1f, 1f, 1f, 0.95f);
    }

    public void addList(Texture icon, String label, float textSize) {
        Image i = new Image(icon);
        i.setSize(32, 32);
        this.icon.add(i);

        SmartText s = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
        s.setText(label);
        s.font.getData().setScale(textSize);
        this.label.add(s);
    }

    /**
     * The first icon's top sits 20 below y (margin/2 + 5), and each label is centred on its icon
     * because SmartText draws downward from its y.
     */
    public void setPosition(float x, float y) {
        float margin = 30;
        float firstY = y - (margin / 2 + 5);
        float firstX = x + 5;
        float maxLabelWidth = 0f;
        for (int i = 0; i < label.size(); i++) {

            if (i == 0) {
                icon.get(i).setPosition(firstX, firstY - icon.get(i).getHeight());
                label.get(i).setPosition(icon.get(i).getX() + icon.get(i).getWidth() + 10, icon.get(i).getY() + icon.get(i).getHeight() / 2 + label.get(i).getHeight() / 2);
            } else {
                // Each later icon sits a full margin of 30 below the previous icon's bottom, so
                // 32px icons repeat every 62 units.
                icon.get(i).setPosition(icon.get(i - 1).getX(), icon.get(i - 1).getY() - icon.get(i).getHeight() - margin);
                label.get(i).setPosition(icon.get(i).getX() + icon.get(i).getWidth() + 10, icon.get(i).getY() + icon.get(i).getHeight() / 2 + label.get(i).getHeight() / 2);
            }

            //find max width
            float w = label.get(i).getWidth();
            // This holds the right edge of the widest label in world x, not a width; the
            // background ends 5 past it.
            if(label.get(i).getX() + w > maxLabelWidth){
                maxLabelWidth = label.get(i).getWidth() + label.get(i).getX();
            }
        }

        // The background runs from 15 below the last icon to 15 above the first icon, and 5 past
        // the widest label. With one row it is 32 + 30 = 62 tall; with no rows it is left
        // unchanged.
        if(icon.size()>=2) {
            background.setPosition(firstX - 5, icon.get(icon.size() - 1).getY() - (margin / 2));
            background.setSize( maxLabelWidth +5 - background.getX(), (icon.get(0).getY() + icon.get(0).getHeight() - (icon.get(icon.size() - 1).getY()) + margin ));
        }else if(icon.size()==1){
            background.setPosition(firstX - 5, icon.get(icon.size() - 1).getY() - (margin / 2));
            background.setSize(maxLabelWidth + 5 - background.getX(), (icon.get(0).getHeight() + margin));
        }
    }

    public void setVisible(boolean bool) {
        background.setVisible(bool);
        for (int i = 0; i < icon.size(); i++) {
            icon.get(i).setVisible(bool);
            label.get(i).setVisible(bool);
        }

    }

    public boolean isVisible() {
        return background.isVisible();
    }

    public int getListSize() {
        return icon.size();
    }

    /**
     * Splits the background into equal strips counted from the top. For example, with height 200
     * and two rows, index 1 gives y = bg.y + 200 - 100*2 = bg.y, which is the bottom strip.
     */
    public Image getChildren(int index) {
        Image i = new Image();
        i.setSize(background.getWidth(), background.getHeight() / icon.size());

        i.setPosition(icon.get(index).getX(), background.getY() + background.getHeight() - (background.getHeight() / icon.size()) * (index + 1));
        return i;
    }

    public void draw(SpriteBatch batch, float alpha) {
        if (background.isVisible()) {
            background.draw(batch, alpha);
        }
        for (int i = 0; i < label.size(); i++) {
            if (icon.get(i).isVisible()) {
                icon.get(i).draw(batch, alpha);
            }
            if (label.get(i).isVisible()) {
                label.get(i).draw(batch, alpha);

            }
        }
    }
}
