/*
 * Tests the client side of the mod: how a carcass is drawn, how the config screen's common section
 * behaves, and the item icons shown beside the edit boxes of a list editor. TestHost.reset clears
 * shared state before each test, and the test then puts a new LocalPlayer into its own floored
 * ClientLevel. Screens are driven by position in children(), so the tests depend on the order in
 * which each screen adds its widgets. Drawing and rendering are checked through what the
 * dispatcher and GuiGraphics record.
 */
package com.torlevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
    /**
     * JUnit makes a new instance for each test method by default, so each test starts with its own
     * level and carcasses never carry over.
     */
    private final ClientLevel level = TestHost.floor(new ClientLevel());

    @BeforeEach
    void reset() {
        TestHost.reset();
        // This must come after TestHost.reset, which sets the player to null.
        minecraft.player = new LocalPlayer(level);
    }

    // ── Drawing the carcass ───────────────────────────────────────────────────

    /** A cow's carcass on the client, turned by 90°. */
    private CarcassEntity carcass() {
        Mob cow = TestHost.spawn(level, EntityType.COW);
        // A yaw of 90 makes the pose checks below also cover the turn by the mob's yaw.
        cow.setYRot(90f);
        CarcassEntity carcass = new CarcassEntity(level, cow);
        level.addFreshEntity(carcass);
        return carcass;
    }

    private EntityRenderDispatcher.Draw draw(CarcassEntity carcass, float partialTicks) {
        dispatcher.getRenderer(carcass).render(carcass, 0f, partialTicks, new PoseStack(), null, 0);
        // Takes the newest entry in the dispatcher's draw list, the one left by this render call.
        return dispatcher.draws.get(dispatcher.draws.size() - 1);
    }

    @Test
    void theRendererDrawsTheRebuiltMobWithItsHurtFlash() {
        CarcassEntity carcass = carcass();
        assertInstanceOf(CarcassRenderer.class, dispatcher.getRenderer(carcass));
        LivingEntity drawn = (LivingEntity) draw(carcass, 0f).entity();
        assertEquals(EntityType.COW, drawn.getType());
        // The drawn entity is a separate mob of the carcass's type, not the carcass itself.
        assertNotSame(carcass, drawn);

        carcass.setFlayProgress(1);
        // hurtTime is read on the mob that was drawn before the hit, so the renderer keeps that
        // same rebuilt mob and sets its hurt flash from the flay progress; one level tick lowers
        // it by one.
        assertEquals(10, drawn.hurtTime);
        level.tick();
        assertEquals(9, drawn.hurtTime);
    }

    @Test
    void thePoseRollsOverFiveTicksAndIsPushedOnlyAfterAHit() {
        CarcassEntity carcass = carcass();
        // Before any tick the carcass has not begun to roll, so up still maps to up.
        assertVector(0, 1, 0, draw(carcass, 0f).pose().transformDirection(new Vector3f(0, 1, 0)));
        for (int tick = 0; tick < 5; tick++) level.tick();
        // Rolled 90° onto its side, moved by half its height (1.4) and half its width (0.9), turned by its yaw
        assertVector(0, 0, 1, draw(carcass, 0f).pose().transformDirection(new Vector3f(0, 1, 0)));
        assertVector(0, 0.45f, -0.7f, draw(carcass, 4f).pose().getTranslation(new Vector3f()));

        carcass.setFlayProgress(1);
        level.tick();
        // One tick after the hit, at partial ticks 4, the carcass is pushed 0.12 along Z (from
        // -0.7 to -0.58); by partial ticks 8 the push is gone.
        assertVector(0, 0.45f, -0.58f, draw(carcass, 4f).pose().getTranslation(new Vector3f()));
        assertVector(0, 0.45f, -0.7f, draw(carcass, 8f).pose().getTranslation(new Vector3f()));
    }

    private static void assertVector(float x, float y, float z, Vector3f actual) {
        // Compares by Euclidean distance within 1e-4 and builds the failure message only when the
        // check fails.
        assertTrue(new Vector3f(x, y, z).distance(actual) < 1e-4, actual::toString);
    }

    // ── The config screen ─────────────────────────────────────────────────────

    /** Opens the mod's config screen as the mod list does, then its common section. */
    private Screen section() {
        // Creates the screen through the IConfigScreenFactory registered on the container, with no
        // parent screen; its first child is the button that opens the common section.
        minecraft.setScreen(TestHost.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(minecraft, null));
        ((Button) minecraft.screen.children().get(0)).onPress();
        return minecraft.screen;
    }

    private static AbstractWidget widget(Screen screen, int index) { return (AbstractWidget) screen.children().get(index); }

    /** minDynamicFlayHits, maxDynamicFlayHits and flayHitsRequired: active or not. */
    private static List<Boolean> sliders(Screen screen) { return List.of(widget(screen, 4).active, widget(screen, 5).active, widget(screen, 6).active); }

    @Test
    void dynamicFlayHitsTurnsTheSlidersRoundAndSlidersStoreTheirValues() {
        Screen section = section();
        assertInstanceOf(TorlevanClient.TorlevanConfigSectionScreen.class, section);
        // With the defaults, dynamic hits are on, so the min and max sliders are active and the
        // fixed-count slider is not.
        assertEquals(List.of(true, true, false), sliders(section));
        // Child 3 is the dynamic toggle, and a click writes to Config at once.
        widget(section, 3).onClick(0, 0);
        assertFalse(Config.DYNAMIC_FLAY_HITS.get());
        assertEquals(List.of(false, false, true), sliders(section));
        widget(section, 6).onClick(0, 0);
        // A click at (0, 0) moves flayHitsRequired from its default of 3 (the value LoadingTest
        // sees kept for an invalid entry) to 4 and stores it in Config.
        assertEquals(4, Config.FLAY_HITS_REQUIRED.get());
    }

    @Test
    void turningDynamicFlayHitsOnCanBeUndone() {
        Config.DYNAMIC_FLAY_HITS.set(false);
        Screen section = section();
        assertEquals(List.of(false, false, true), sliders(section));
        widget(section, 3).onClick(0, 0);
        assertEquals(List.of(true, true, false), sliders(section));
        ((Button) section.children().get(section.children().size() - 1)).onPress();
        // The last child button sets the value back to what it was when the section opened, false
        // here, and the sliders follow it.
        assertFalse(Config.DYNAMIC_FLAY_HITS.get());
        assertEquals(List.of(false, false, true), sliders(section));
    }

    // ── Item icons ────────────────────────────────────────────────────────────

    /** Opens the list editor of torlevanTools with the given texts in its first edit boxes. */
    private Screen tools(String... texts) {
        ((Button) section().children().get(2)).onPress();
        // Each text goes into the edit box at the same index, so box i holds texts[i]; boxes past
        // the last text are left as they are.
        for (int i = 0; i < texts.length; i++) ((EditBox) minecraft.screen.children().get(i)).setValue(texts[i]);
        return minecraft.screen;
    }

    /** Renders the screen as the host does, then posts ScreenEvent.Render.Post. */
    private static GuiGraphics render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0f);
        // The event is posted after render, as the host would post it; the icons the tests read
        // are in graphics once both have run.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        return graphics;
    }

    private static List<Item> icons(GuiGraphics graphics) { return graphics.items.stream().map(draw -> draw.stack().getItem()).toList(); }

    @Test
    void anEditBoxNamingAnItemGetsAFramedIcon() {
        // With no texts set, the default list gives exactly one icon, a wooden sword.
        Screen screen = tools();
        GuiGraphics graphics = render(screen);
        assertEquals(List.of(Items.WOODEN_SWORD), icons(graphics));
        EditBox swords = (EditBox) screen.children().get(0);
        // The icon sits 8 px to the right of the box's right edge and 2 px below its top.
        assertEquals(List.of(swords.getX() + swords.getWidth() + 8, swords.getY() + 2), List.of(graphics.items.get(0).x(), graphics.items.get(0).y()));
        // The render records exactly five fills alongside the single icon.
        assertEquals(5, graphics.fills.size());
    }

    @Test
    void iconsShowForItemsTagsAndMobsOnlyInsideTheBand() {
        Screen screen = tools("minecraft:iron_sword", "#minecraft:swords", "minecraft:cow", " ", "Not an id!", "minecraft:nothing", "minecraft:bone");
        ((EditBox) screen.children().get(6)).setY(5);
        // Only three icons show: the item itself, the tag (drawn as a wooden sword) and the mob
        // (drawn as its spawn egg). The blank, malformed and unknown ids draw nothing, and the
        // bone is skipped because its box was moved to y 5, outside the band where icons are
        // drawn.
        assertEquals(List.of(Items.IRON_SWORD, Items.WOODEN_SWORD, SpawnEggItem.byId(EntityType.COW)), icons(render(screen)));
    }
}
