package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the end screen and the share card write in gfx/04b03.fnt fits where they write it. */
@RunWith(RobolectricTestRunner.class)
public class SmallFontTest {

    @Test
    public void dutchMilestoneNamesAndShareCardLinesFitBesideTheirNeighbours() {
        Phone phone = new Phone().toLanguagePick();
        phone.tap(100, 92); // NL, whose milestone names are the longest
        phone.until("consent screen", () -> phone.game.getConsent() != null);
        phone.frames(15);
        phone.tap((Rectangle) Phone.field(phone.game.getConsent(), "continueBounds"));
        phone.until("scene 1", () -> phone.world().state != null);
        phone.world().setState(3);
        phone.until("end screen", () -> phone.game.getEndgame() != null);
        GameProgress progress = phone.game.getProgress();
        BitmapFont font = progress.assets.get("gfx/04b03.fnt", BitmapFont.class);
        ShakySprite panel = Phone.field(phone.game.getEndgame(), "statsPanel");

        // A stats row: the name from 0, its time ending 9 short of the panel's right edge.
        float timeX = panel.getWidth() - width(font, "00:00:00") - 9;
        for (JsonValue name : progress.data.get("milestones").get("nl")) {
            for (char c : name.asString().toCharArray()) assertTrue(name.asString(), font.getData().hasGlyph(c));
            assertTrue(name.asString(), width(font, name.asString()) < timeX);
        }
        // The share card: its first line centred in a band 91 wide, the hint count left of the date.
        assertTrue(width(font, progress.getText("escapedShare").asString().toUpperCase()) <= 91);
        assertTrue(5 + width(font, "0 HINTS!") < 155 - width(font, GameUtils.formatDate("dd-MM-yyyy")));
    }

    private static float width(BitmapFont font, String text) {
        return new GlyphLayout(font, text).width;
    }
}
