/*
 * Wall-mounted alarm unit whose block state holds the mode (STAND) and the pre-warning stage
 * (TAKT), while the reactions themselves are handled by Alarm. Clicks on the front are mapped to
 * keypad digits by taste and handed to Alarm.taste, and other clicks show a status message. Wire
 * cutters go to Alarm.kabel, and hitting an awake unit calls Alarm.alarm. In VORWARNUNG each
 * scheduled tick raises TAKT, beeps and schedules the next one until stage 15 is passed and the
 * alarm fires, while in ALARM the next tick calls Alarm.ende.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Alarm;
import de.calsator.behelf.server.WarningTrigger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wandmontierte Alarmanlage mit Tastenfeld; ein Kabelschneider kann sie kappen. */
public class AlarmanlageBlock extends HorizontalDirectionalBlock {
    /** Zustand der Anlage; wach = scharf oder in Vorwarnung. */
    public enum Stand implements StringRepresentable {
        /**
         * These strings are the property values stored with the block state.
         */
        SCHARF("scharf"), VORWARNUNG("vorwarnung"), ALARM("alarm"), AUS("aus"), GEKAPPT("gekappt");
        private final String n;
        Stand(String n) { this.n = n; }
        @Override public String getSerializedName() { return n; }
        /**
         * Only SCHARF and VORWARNUNG count as awake; in ALARM, AUS and GEKAPPT the cutter is
         * refused and hitting the unit triggers nothing.
         */
        public boolean wach() { return this == SCHARF || this == VORWARNUNG; }
    }

    public static final EnumProperty<Stand> STAND = EnumProperty.create("stand", Stand.class);
    /** Vorwarnstufe; zählt je geplantem Tick hoch, nach 15 löst der Alarm aus. */
    public static final IntegerProperty TAKT = IntegerProperty.create("takt", 0, 15);
    public static final int ALARM_TICKS = 1200;

    /** Ticks bis zum nächsten Piepton: ab Stufe 9 doppelt so schnell. */
    public static int takt(int stufe) { return stufe < 9 ? 20 : 10; }

    // Flaches Gehäuse an der Wand, je Blickrichtung.
    private static final VoxelShape N = Block.box(3.5, 3, 14, 12.5, 14, 16);
    private static final VoxelShape S = Block.box(3.5, 3, 0, 12.5, 14, 2);
    private static final VoxelShape W = Block.box(14, 3, 3.5, 16, 14, 12.5);
    private static final VoxelShape O = Block.box(0, 3, 3.5, 2, 14, 12.5);

    /**
     * Tastenmittelpunkte auf der Front in Pixeln; der Index ist die Ziffer der Taste.
     * 1–9 bilden ein 3×3-Gitter, 0 liegt mittig darunter.
     */
    private static final double[][] TASTEN = {
            {7.5, 12.5}, {5.5, 7.5}, {7.5, 7.5}, {9.5, 7.5},
            {5.5, 9.5}, {7.5, 9.5}, {9.5, 9.5},
            {5.5, 11.5}, {7.5, 11.5}, {9.5, 11.5} };   // [x|y] in Pixel, y von oben
    public AlarmanlageBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(STAND, Stand.SCHARF).setValue(TAKT, 0));
    }

    @Override
    protected MapCodec<AlarmanlageBlock> codec() {
        return simpleCodec(AlarmanlageBlock::new);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, STAND, TAKT);
    }

    @Override protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos pos, CollisionContext c) {
        return switch (s.getValue(FACING)) {
            case SOUTH -> S; case WEST -> W; case EAST -> O;
            default -> N;
        };
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (d.getAxis().isHorizontal()) {
                // A newly placed unit starts AUS, not in the default SCHARF. It takes the first
                // horizontal look direction that survives, faces the player, and returns null if
                // none fits.
                BlockState s = defaultBlockState().setValue(FACING, d.getOpposite()).setValue(STAND, Stand.AUS);
                if (s.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return s;
            }
        }
        return null;
    }

    @Override protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        // The wall is the neighbour behind the unit, and its face towards FACING must be sturdy.
        BlockPos wand = pos.relative(s.getValue(FACING).getOpposite());
        return level.getBlockState(wand).isFaceSturdy(level, wand, s.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState s, LevelReader level,
            ScheduledTickAccess ticks, BlockPos pos,
            Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource r) {
        // Only a change on the wall side can take away the support; the unit then becomes air.
        if (dir == s.getValue(FACING).getOpposite() && !s.canSurvive(level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(s, level, ticks, pos, dir, neighborPos, neighborState, r);
    }

    @Override protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        switch (s.getValue(STAND)) {
            case VORWARNUNG -> {
                // Each tick in VORWARNUNG advances one stage, with stages 1–8 waiting 20 ticks and
                // 9–15 waiting 10. From the stage-1 tick it therefore takes 8×20 + 7×10 = 230
                // ticks until the tick that computes stage 16 and fires the alarm.
                int stufe = s.getValue(TAKT) + 1;
                // The player argument comes from WarningTrigger.take for this level and position,
                // whereas attack passes the hitting player directly.
                if (stufe > 15) Alarm.alarm(level, pos, s, WarningTrigger.take(level, pos));
                else {
                    level.setBlock(pos, s.setValue(TAKT, stufe), Block.UPDATE_CLIENTS);
                    Alarm.piep(level, pos, stufe);
                    // Only this line schedules the next step, so the countdown goes on only while
                    // the state stays VORWARNUNG; a tick arriving in another state other than
                    // ALARM does nothing.
                    level.scheduleTick(pos, this, takt(stufe));
                }
            }
            // In ALARM the scheduled tick ends the alarm through Alarm.ende.
            case ALARM -> Alarm.ende(level, pos, s);
            default -> {} // in den übrigen Zuständen nichts zu tun
        }
    }

    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls back to useWithoutItem, so keys and status messages work with
        // anything in hand except the cutter.
        if (!stack.is(B7Behelf.KABELSCHNEIDER)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // A unit that isn't awake can't be cut: the player only gets a message, and the click is
        // still consumed.
        if (!s.getValue(STAND).wach()) {
            if (player instanceof ServerPlayer sp)
                sp.sendOverlayMessage(Component.translatable("message.b7_behelf.alarm.tot"));
            return InteractionResult.SUCCESS;
        }
        // Alarm.kabel receives the stack and hand, so the cutter's use is handled there.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp)
            Alarm.kabel(sl, pos, s, sp, stack, hand);
        return InteractionResult.SUCCESS;
    }

    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            // Key detection runs on the server from the hit position; a click off the keypad shows
            // one status message per STAND, with AUS reached through default.
            int taste = taste(s, pos, hit);
            if (taste >= 0) Alarm.taste(sl, pos, s, sp, taste);
            else sp.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.info." + switch (s.getValue(STAND)) {
                        case SCHARF -> "scharf"; case VORWARNUNG -> "vorwarnung";
                        case ALARM -> "alarm";   case GEKAPPT -> "gekappt";
                        default -> "aus"; }));
        }
        return InteractionResult.SUCCESS;
    }

    /** Index der getroffenen Taste, oder −1, wenn der Klick nicht auf dem Tastenfeld liegt. */
    public static int taste(BlockState s, BlockPos pos, BlockHitResult hit) {
        Direction front = s.getValue(FACING);
        // Only hits on the front face count, so clicks on the sides or top return -1.
        if (hit.getDirection() != front) return -1;
        Direction l = front.getCounterClockWise();
        double a = hit.getLocation().x - pos.getX() - 0.5;
        double h = hit.getLocation().y - pos.getY();
        double b = hit.getLocation().z - pos.getZ() - 0.5;
        // sx and sy are pixel coordinates on the front: the offset from the centre is projected
        // onto the counter-clockwise side of FACING, so sx runs from the viewer's left (0) to the
        // right (16), and sy counts down from the top. Example with front NORTH: l is WEST, and a
        // hit at x offset 0.6 and height 0.5 gives a = 0.1, sx = 8 − 1.6 = 6.4 and sy = 8.
        double sx = 8 + 16 * (a * l.getStepX() + b * l.getStepZ());
        double sy = 16 - 16 * h;
        // Clicks outside the keypad rectangle are rejected early; its edges lie 1.1 px beyond the
        // outer key centres to the left, right and top, and 0.9 px below key 0.
        if (sx < 4.4 || sx > 10.6 || sy < 6.4 || sy > 13.4) return -1;
        int naechste = -1; double naechsterAbstand = 99;
        for (int i = 0; i < TASTEN.length; i++) {
            double abstand = Math.hypot(sx - TASTEN[i][0], sy - TASTEN[i][1]);
            if (abstand < naechsterAbstand) { naechsterAbstand = abstand; naechste = i; }
        }
        // The nearest key counts only within 1.3 px: in the example, key 1 at (5.5, 7.5) is 1.03
        // away and wins. A click midway between four keys, such as (6.5, 8.5), is 1.41 from each
        // and returns -1.
        return naechsterAbstand <= 1.3 ? naechste : -1;
    }

    /** Wer die wache Anlage schlägt, löst Alarm aus — außer im Kreativmodus. */
    @Override protected void attack(BlockState s, Level level, BlockPos pos, Player player) {
        // Only the server reacts, and only to an awake unit hit by a player outside creative mode;
        // a player who isn't a ServerPlayer is passed as null, and super.attack runs in every
        // case.
        if (level instanceof ServerLevel sl && s.getValue(STAND).wach() && !player.isCreative())
            Alarm.alarm(sl, pos, s, player instanceof ServerPlayer sp ? sp : null);
        super.attack(s, level, pos, player);
    }
}
