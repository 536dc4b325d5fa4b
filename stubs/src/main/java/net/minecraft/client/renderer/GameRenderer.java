// Stand-in for Minecraft: net.minecraft.client.renderer.GameRenderer (one frame: what the player looks at, the level, the first-person hands, the HUD layers and the open screen; nothing is drawn, the HUD's text goes to the console).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    /** Groesse der GUI ohne Fenster. */
    private static final int BREITE = 320, HOEHE = 240;
    /** Wie weit der Spieler Wesen erreicht. */
    private static final double WESEN_WEITE = 3.0;

    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();

    public net.minecraft.client.Camera mainCamera() { return mainCamera; }

    private final FirstPersonHandsAndItemsRenderer haende = new FirstPersonHandsAndItemsRenderer();
    /** Nimmt, was die Haende eines Bildes einreichen. */
    private final SubmitNodeStorage handAuftraege = new SubmitNodeStorage();

    /** Die Texte des HUD im letzten Bild. */
    private String hud = "";

    /**
     * Ein Bild: erst das Anvisierte, dann die Welt aus der Kamera an den Augen des Spielers, die Haende in der ersten
     * Person, die HUD-Ebenen (in der Welt) und der offene Bildschirm. Ohne Fenster steht der Text des HUD auf der
     * Konsole, sobald er sich aendert.
     */
    public void render(DeltaTracker zeit, boolean tick) {
        Minecraft mc = Minecraft.getInstance();
        pick(zeit.getGameTimeDeltaPartialTick(true));
        if (mc.level != null && mc.player != null) {
            mainCamera.folgen(mc.player);
            mc.levelRenderer.renderLevel(mc.level, mainCamera, zeit);
            renderItemInHand(mc.player, zeit.getGameTimeDeltaPartialTick(true));
        }
        // The GUI size is fixed at 320 by 240 here, whereas Minecraft sizes the GUI from the
        // window's scaled width and height.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(BREITE, HOEHE);
        if (mc.level != null && mc.player != null) HudElementRegistry.zeichnen(g, zeit);
        String neu = String.join(" | ", g.texte());
        if (!neu.equals(hud)) System.out.println("[HUD] " + (neu.isEmpty() ? "leer" : neu));
        hud = neu;
        Screen s = mc.gui.screen();
        if (s != null) {
            float t = zeit.getGameTimeDeltaPartialTick(true);
            // The mouse coordinates are always 0, 0 and the screen itself is not rendered between
            // the two events, whereas Minecraft passes the real mouse position.
            BildschirmEreignisse.von(s).beforeExtract.invoker().beforeExtract(s, g, 0, 0, t);
            BildschirmEreignisse.von(s).afterExtract.invoker().afterExtract(s, g, 0, 0, t);
        }
    }

    /** Die Haende in der ersten Person, nach der Welt aus einer eigenen Pose vor der Kamera: was sie halten, reichen sie ein. */
    private void renderItemInHand(LocalPlayer p, float teil) {
        FirstPersonHandsAndItemsRenderState zustand = new FirstPersonHandsAndItemsRenderState();
        zustand.mainHandItem = p.getMainHandItem();
        zustand.offHandItem = p.getOffhandItem();
        zustand.pitch = p.getXRot(teil);
        handAuftraege.clear();
        haende.submitHandsWithItems(teil, new PoseStack(), handAuftraege, new PlayerRenderState(), zustand);
    }

    /**
     * Setzt {@code hitResult} auf das, was der Spieler anblickt: den ersten Block auf dem Blickstrahl in seiner
     * Reichweite, oder ein anvisierbares Wesen davor in Wesen-Reichweite; sonst einen Fehlgriff.
     */
    public void pick(float teil) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) {
            mc.hitResult = null;
            return;
        }
        // Entities are reached at a fixed 3.0 here, whereas Minecraft reads the player's entity
        // interaction range, which attributes can change.
        double weite = Math.max(p.blockInteractionRange(), WESEN_WEITE);
        Vec3 auge = p.getEyePosition(), blick = p.getViewVector(teil), ende = auge.add(blick.scale(weite));
        HitResult treffer = mc.level.clip(new ClipContext(auge, ende, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        double bis = treffer.getType() == HitResult.Type.MISS ? weite * weite : auge.distanceToSqr(treffer.getLocation());
        EntityHitResult wesen = ProjectileUtil.getEntityHitResult(mc.level, p, auge, ende,
                p.getBoundingBox().expandTowards(blick.scale(weite)).inflate(1.0), e -> !e.isSpectator() && e.isPickable(), 0.0F);
        if (wesen != null && auge.distanceToSqr(wesen.getLocation()) < bis) treffer = wesen;
        double reicht = treffer instanceof EntityHitResult ? WESEN_WEITE : p.blockInteractionRange();
        if (treffer.getType() == HitResult.Type.MISS || auge.distanceToSqr(treffer.getLocation()) > reicht * reicht)
            treffer = BlockHitResult.miss(ende, Direction.UP, BlockPos.containing(ende));
        mc.hitResult = treffer;
    }
}
