/*
 * A pickup block for small goods whose kind is set by a string at construction; that string picks
 * both the outline shape and the contents. The shape sinks by SENKEN half-pixels and, for the long
 * kinds, turns with FACING. When used with an empty hand on the server and Schutz.abbau allows it,
 * nehmen builds the contents stack, the block is removed, a pickup sound plays, and the stack goes
 * into the inventory or is dropped at the player.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Schutz;
import de.calsator.behelf.server.Stufe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Ware zum Aufnehmen: Schraubendose, Taschenlampe, Klebebandrolle oder
 *  Nägel. Beim Benutzen wandert der Inhalt ins Inventar. */
public class WareBlock extends HorizontalDirectionalBlock {

    /** Wie tief die Ware eingesunken ist (0 bis 8, je Stufe ein halber Pixel). */
    public static final IntegerProperty SENKEN = IntegerProperty.create("senken", 0, 8);

    /**
     * Any art that matches no known case falls to the nail branch in both getShape and inhalt.
     */
    private final String art;

    public WareBlock(BlockBehaviour.Properties p, String art) {
        super(p);
        this.art = art;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SENKEN, 0));
    }

    @Override
    protected MapCodec<WareBlock> codec() {
        // The codec builds each new block with this instance's art, because art is not stored in
        // the properties.
        return simpleCodec(p -> new WareBlock(p, art));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, SENKEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Takes the opposite of the placer's horizontal direction, so the ware faces the player
        // who placed it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter w, BlockPos pos, CollisionContext col) {
        // When FACING lies on the X axis (east or west), the long boxes run along X; otherwise
        // they run along Z.
        final boolean zEntlang = s.getValue(FACING).getAxis() == Direction.Axis.X;
        // Je tiefer eingesunken, desto weiter rutscht die Form nach unten.
        final double senken = s.getValue(SENKEN) * 0.5D;
        return switch (art) {
            // Zylindrig — Dose
            case "schraubendose" -> Block.box(5.5, -senken, 5.5, 10.5, 5.0 - senken, 10.5);
            // Länglich — länger als breit, in Blickrichtung
            case "taschenlampe" -> zEntlang
                    ? Block.box(2.5, -senken, 6.5, 13.5, 3.0 - senken, 9.5)
                    : Block.box(6.5, -senken, 2.5, 9.5, 3.0 - senken, 13.5);
            // Klebebandrolle — flach, rund
            case "klebebandrolle" -> Block.box(5.0, -senken, 5.0, 11.0, 3.0 - senken, 11.0);
            // Nagelbeutel — knapp
            default -> zEntlang
                    ? Block.box(4.0, -senken, 2.0, 12.0, 4.0 - senken, 14.0)
                    : Block.box(2.0, -senken, 4.0, 14.0, 4.0 - senken, 12.0);
        };
    }

    public String art() { return art; }

    /** Was in dieser Verpackung steckt. */
    public ItemStack inhalt(RandomSource r) {
        return switch (art) {
            // Gives one roll of tape, or two with a one-in-five chance; returns an empty stack if
            // the id is not registered.
            case "klebebandrolle" -> item("b7_core:duct_tape", 1 + (r.nextInt(5) == 0 ? 1 : 0));
            case "taschenlampe" -> new ItemStack(B7Behelf.waffe("taschenlampe"));
            // nextInt(7) adds 0 to 6, giving 6 to 12 screws; the nail branch gives 8 to 16 in the
            // same way.
            case "schraubendose" -> new ItemStack(B7Behelf.SCHRAUBEN.get(), 6 + r.nextInt(7));
            default -> new ItemStack(B7Behelf.NAEGEL.get(), 8 + r.nextInt(9));
        };
    }

    /** Erzeugt den Inhalt; beschädigbare Ware ohne Stufe bekommt eine aus der Welt. */
    public ItemStack nehmen(ServerLevel level, BlockPos pos, BlockState s) {
        ItemStack st = inhalt(level.getRandom());
        // A level is only assigned to damageable items that have none yet, so a level already set
        // in the stack is kept.
        if (st.isDamageableItem() && Stufe.stufe(st) == 0) {
            Stufe.setze(st, Stufe.welt(level, pos, s, "ganz"));
        }
        return st;
    }

    static ItemStack item(String id, int n) {
        var it = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElse(null);
        return it == null ? ItemStack.EMPTY : new ItemStack(it, n);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client reports success without changing anything; the server does the actual work.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Gives PASS when the player is not a server player or when protection forbids removing
        // the block here.
        if (!(player instanceof ServerPlayer sp)
                || !Schutz.abbau((ServerLevel) level, pos, s, sp)) {
            return InteractionResult.PASS;
        }
        ServerLevel sl = (ServerLevel) level;
        // The contents are built from the position and state while the block is still in place,
        // before it is removed.
        ItemStack st = nehmen(sl, pos, s);
        level.removeBlock(pos, false);
        level.playSound(null, pos, SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS, 0.4F, 1.0F);
        // An empty stack is skipped; when the inventory cannot take the stack, it is dropped at
        // the player instead.
        if (!st.isEmpty() && !sp.getInventory().add(st)) {
            sp.drop(st, false, Prediction.SERVER_ONLY);
        }
        return InteractionResult.SUCCESS_SERVER;
    }
}
