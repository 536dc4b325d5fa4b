/*
 * Defines a jar block whose CONTENT state property records which specimen it holds, so the
 * contents live entirely in the block state and no block entity is used. Content maps each value
 * to an item path and back: forItem turns a held item into a value when it is used on an empty
 * jar, and asItem turns the stored value into an item when an empty-handed use takes it out or
 * when the block is removed. Because only the enum value is stored, taking out and removal both
 * build a new stack of one and stamp it fresh if it is perishable before handing or dropping it.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.core.ModBlocks;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Specimen jar — holds one specimen. Taking it out (or breaking the jar) gives the item
 * back, freshly stamped if it is perishable.
 */
public class JarBlock extends Block {

    /** What a jar can hold — plus EMPTY. */
    public enum Content implements StringRepresentable {
        /**
         * EMPTY has no item path, so forItem never returns it and asItem gives air for it.
         */
        EMPTY(null),
        HEART("heart"), LIVER("liver"), KIDNEY("kidney"), LUNGS("lungs"),
        STOMACH("stomach"), INTESTINES("intestines"), EYE("eye"), BRAIN("brain"),
        FROG_HEART("frog_heart"), WITHERED_HEART("withered_heart"), ENDERMAN_HEART("enderman_heart"),
        HONEY_STOMACH("honey_stomach"), POISON_SAC("poison_sac"), ELDER_GUARDIAN_EYE("elder_guardian_eye"),
        ROTTEN_HEART("rotten_heart");

        /** Item path in the mod's registry, or null for EMPTY — resolved at runtime. */
        public final String item;

        Content(String item) {
            this.item = item;
        }

        @Override
        public String getSerializedName() {
            // The stored state name is the lower-case constant name, for example FROG_HEART
            // becomes frog_heart; it is separate from the item field used for registry lookups.
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public Item asItem() {
            // Callers in this class only ask for the item of non-empty values, so the air case is
            // not reached from here.
            if (item == null) return Items.AIR;
            // "brain" is a block here, not an item.
            return item.equals("brain") ? ModBlocks.BRAIN.get().asItem() : ModItems.get(item);
        }

        static Content forItem(Item item) {
            // Items outside the b7_butcher namespace are rejected, so a vanilla item whose path
            // matches an entry still yields null.
            String path = BuiltInRegistries.ITEM.getKey(item).getPath();
            if (!BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("b7_butcher")) return null;
            // Linear search over all values; equals is called on the registry path, so EMPTY's
            // null item field simply never matches.
            for (Content content : values()) {
                if (path.equals(content.item)) return content;
            }
            return null;
        }
    }

    public static final EnumProperty<Content> CONTENT = EnumProperty.create("content", Content.class);

    private static final VoxelShape SHAPE = ShapeUtil.box(4, 0, 4, 12, 12, 12);

    public JarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CONTENT, Content.EMPTY));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONTENT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // A filled jar takes nothing more; the use falls through to the empty-hand path, which
        // takes the specimen out.
        if (state.getValue(CONTENT) != Content.EMPTY) return InteractionResult.TRY_WITH_EMPTY_HAND;
        Content held = Content.forItem(stack.getItem());
        // Items with no matching Content, including ones from another namespace, fall through as
        // well.
        if (held == null) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (!level.isClientSide()) {
            // Only one item of the held stack goes in; the jar holds a single specimen.
            level.setBlock(pos, state.setValue(CONTENT, held), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 0.8f, 0.7f);
            stack.consume(1, player);
            Advance.award(player, "specimen");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Content content = state.getValue(CONTENT);
        // An empty jar used with an empty hand does nothing and passes.
        if (content == Content.EMPTY) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            // Only the Content value was stored, so the stack is rebuilt with count one and, if
            // perishable, given a new freshness stamp.
            ItemStack out = new ItemStack(content.asItem());
            // A specimen leaves the jar fresh.
            if (ModItems.isPerishable(out)) ModItems.stampFresh(out);
            // When the inventory has no room, the stack drops at the player instead of being lost.
            if (!player.getInventory().add(out)) player.drop(out, false, Prediction.SERVER_ONLY);
            level.setBlock(pos, state.setValue(CONTENT, Content.EMPTY), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // On removal a non-empty jar pops its specimen at the block position, rebuilt and stamped
        // the same way as one taken out by hand.
        Content content = state.getValue(CONTENT);
        if (content != Content.EMPTY) {
            ItemStack out = new ItemStack(content.asItem());
            if (ModItems.isPerishable(out)) ModItems.stampFresh(out);
            Block.popResource(level, pos, out);
        }
    }
}
