package de.calsator.neofab.mixin;

import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Macht Entities, Welten, Block-Entities und Chunks zu Anhaengehaltern.
 */
@Mixin({Entity.class, Level.class, ChunkAccess.class, BlockEntity.class})
public abstract class AnhangHalterMixin implements IAttachmentHolder {}
