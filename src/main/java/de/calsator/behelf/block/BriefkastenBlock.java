/*
 * A wall-mounted mailbox block whose right-click, on the server only, goes through a per-player
 * cooldown and then into leeren. leeren either reports an empty box or clears POST, sends the
 * player a three-line letter, and drops loot-table items from the front. Which letter is sent
 * depends only on the block position, through brief. Placement and updateShape keep the box
 * attached to a wall that has a sturdy face behind it. The static counters and LETZTER record what
 * each interaction did.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ein Briefkasten an der Wand ({@link #POST}): Liegt Post darin, erhält der Spieler beim Leeren
 * einen Brief als Chatnachricht, dazu Beilagen aus der Beutetabelle {@link #BEILAGE}.
 */
public class BriefkastenBlock extends HorizontalDirectionalBlock {

    /**
     * {@code true}, solange Post im Kasten liegt.
     */
    public static final BooleanProperty POST = BooleanProperty.create("post");
    /**
     * Anzahl verschiedener Briefe.
     */
    public static final int BRIEFE = 16;
    /**
     * Beutetabelle für die Beilagen.
     */
    public static final ResourceKey<LootTable> BEILAGE =
            ResourceKey.create(Registries.LOOT_TABLE, B7Behelf.id("gameplay/briefkasten"));
    /**
     * Sperrzeit in Ticks zwischen zwei Griffen desselben Spielers.
     */
    private static final int SPERRE = 30;
    /**
     * Wer wann das letzte Mal in den Kasten gegriffen hat (Spielzeit).
     */
    private static final Map<UUID, Long> ZULETZT = new HashMap<>();
    /**
     * Wie oft der Kasten geleert wurde.
     */
    public static final AtomicInteger GELEERT = new AtomicInteger();
    /**
     * Wie oft der Kasten leer vorgefunden wurde.
     */
    public static final AtomicInteger LEER = new AtomicInteger();
    /**
     * Wie viele Beilagen ausgegeben wurden.
     */
    public static final AtomicInteger BEILAGEN = new AtomicInteger();
    /**
     * Die Nummer des zuletzt ausgegebenen Briefs.
     */
    public static volatile int LETZTER = -1;

    /**
     * Each shape is 11 pixels wide, 11 high and 4 deep, and sits against the face toward the wall.
     * For NORTH the wall is to the south, so the shape spans z 12 to 16.
     */
    private static final VoxelShape N = box(2.5, 2.0, 12.0, 13.5, 13.0, 16.0);
    private static final VoxelShape S = box(2.5, 2.0, 0.0, 13.5, 13.0, 4.0);
    private static final VoxelShape W = box(12.0, 2.0, 2.5, 16.0, 13.0, 13.5);
    private static final VoxelShape O = box(0.0, 2.0, 2.5, 4.0, 13.0, 13.5);

    public BriefkastenBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POST, false));
    }

    @Override
    protected MapCodec<BriefkastenBlock> codec() {
        return simpleCodec(BriefkastenBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POST);
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter world, final BlockPos pos,
                                  final CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> S;
            case WEST -> W;
            case EAST -> O;
            // FACING only holds horizontal values, so this default branch is reached by NORTH
            // alone.
            default -> N;
        };
    }

    /**
     * Keine Kollision: Spieler laufen durch den Briefkasten hindurch.
     */
    @Override
    protected VoxelShape getCollisionShape(final BlockState state, final BlockGetter world, final BlockPos pos,
                                           final CollisionContext context) {
        // getShape still provides the outline, so the player can target and click the box even
        // though entities pass through it.
        return Shapes.empty();
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext ctx) {
        // Die erste waagrechte Blickrichtung, an deren Wand der Kasten halten kann
        for (final Direction dir : ctx.getNearestLookingDirections()) {
            if (dir.getAxis().isHorizontal()) {
                final var state = defaultBlockState().setValue(FACING, dir.getOpposite());
                if (state.canSurvive(ctx.getLevel(), ctx.getClickedPos())) {
                    return state;
                }
            }
        }
        // If no horizontal direction has a sturdy wall, placement is refused.
        return null;
    }

    @Override
    protected boolean canSurvive(final BlockState state, final LevelReader level, final BlockPos pos) {
        // The wall is the block behind the front, and the face tested is the one pointing back at
        // the box.
        final BlockPos wand = pos.relative(state.getValue(FACING).getOpposite());
        return level.getBlockState(wand).isFaceSturdy(level, wand, state.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(final BlockState state, final LevelReader level,
                                     final ScheduledTickAccess ticks, final BlockPos pos,
                                     final Direction dir, final BlockPos neighborPos,
                                     final BlockState neighbor, final RandomSource random) {
        // The box is dropped to air only when the change comes from the wall side and that wall
        // can no longer hold it. Updates from every other side fall through to super.
        return dir == state.getValue(FACING).getOpposite() && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, dir, neighborPos, neighbor, random);
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level world, final BlockPos pos,
                                               final Player player, final BlockHitResult hit) {
        // On the client nothing happens, but SUCCESS is still returned so the hand-swing plays.
        if (world instanceof final ServerLevel level
                && player instanceof final ServerPlayer spieler) {
            final long zeit = level.getGameTime();
            final var zuletzt = ZULETZT.get(spieler.getUUID());
            // With a stored time of 100, a click at 120 is ignored because 20 < 30, while a click
            // at 130 goes through. A stored time later than the current one also lets the click
            // through, so the entry cannot block forever. The time is stored even when the box
            // turns out empty.
            if (zuletzt == null || zeit - zuletzt >= SPERRE || zeit < zuletzt) {
                ZULETZT.put(spieler.getUUID(), zeit);
                leeren(level, pos, state, spieler);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Die feste Briefnummer für den Kasten an dieser Position.
     */
    public static int brief(final BlockPos pos) {
        // The position's packed long is multiplied by a fixed 64-bit constant and its high bits
        // are folded down by the XOR shift. The result is truncated to int, and floorMod maps it,
        // negative or not, into 0 to BRIEFE - 1. The same position therefore always yields the
        // same letter.
        final long hash = pos.asLong() * 0x9E3779B97F4A7C15L;
        return Math.floorMod((int) (hash ^ (hash >>> 29)), BRIEFE);
    }

    /**
     * Leert den Kasten: Liegt Post darin, erhält {@code sp} den Brief und die Beilagen.
     */
    public static void leeren(final ServerLevel level, final BlockPos pos, final BlockState state,
                              final ServerPlayer sp) {
        // An empty box is left unchanged and answers with a quieter, higher-pitched sound and an
        // overlay message instead of chat.
        if (!state.getValue(POST)) {
            LEER.incrementAndGet();
            level.playSound(null, pos, B7Behelf.SND_BRIEFKASTEN.get(), SoundSource.BLOCKS, 0.35F, 1.15F);
            sp.sendOverlayMessage(Component.translatable("message.b7_behelf.briefkasten.leer"));
        } else {
            GELEERT.incrementAndGet();
            // POST is cleared before anything is handed out, so the next click by any player finds
            // the box empty. UPDATE_ALL notifies neighbours and clients.
            level.setBlock(pos, state.setValue(POST, false), Block.UPDATE_ALL);
            level.playSound(null, pos, B7Behelf.SND_BRIEFKASTEN.get(), SoundSource.BLOCKS, 0.7F, 1.0F);
            final int brief = BriefkastenBlock.brief(pos);
            LETZTER = brief;
            // The three keys share the letter number; for example, letter 5 uses brief.5.0 to
            // brief.5.2. Only the first line is grey and italic.
            sp.sendSystemMessage(Component.translatable("message.b7_behelf.brief." + brief + ".0")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            sp.sendSystemMessage(Component.translatable("message.b7_behelf.brief." + brief + ".1"));
            sp.sendSystemMessage(Component.translatable("message.b7_behelf.brief." + brief + ".2"));
            // Beilagen aus der Beutetabelle fallen auf der Vorderseite heraus
            final var beilage = level.getServer().reloadableRegistries().getLootTable(BEILAGE);
            // The loot context carries only ORIGIN, at the block centre, and is built with the
            // CHEST parameter set.
            final var kontext = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .create(LootContextParamSets.CHEST);
            final var seite = state.getValue(FACING);
            // getRandomItems calls back once per stack. Each stack is counted and popped out of
            // the FACING face, the side away from the wall.
            beilage.getRandomItems(kontext, stueck -> {
                BEILAGEN.incrementAndGet();
                popResourceFromFace(level, pos, seite, stueck);
            });
        }
    }
}
