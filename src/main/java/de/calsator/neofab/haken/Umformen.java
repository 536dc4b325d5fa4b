/*
 * Rewrites the ASM trees of a fixed set of game classes in place, so that they call outside hook
 * methods or gain extra overloads, a field and an empty method. umformen picks one patcher per
 * class by internal name. Each patcher looks up its method by exact name and descriptor, matches a
 * short instruction pattern, and inserts an InsnList at that spot or swaps in a new method body.
 * Shared helpers do the low-level work: nx skips labels, frames and line numbers while matching,
 * anfangsRahmen builds stack map frames for inserted jump targets, and verlaengern turns a method
 * into a stub that forwards to a copy with one more parameter. The only shared state is the LOG
 * consumer, which the patchers use to report success or a missing spot.
 */
package de.calsator.neofab.haken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Setzt die Haken-Aufrufe auf Klassendatei-Ebene in die Zielklassen ein.
 */
public final class Umformen implements Opcodes {

   /**
    * Holds only static members and is never instantiated.
    */
   private Umformen() {}

   /** Protokollausgabe; standardmäßig ohne Wirkung. */
   public static java.util.function.Consumer<String> LOG = s -> {};

   /**
    * Internal names with slashes, as ASM expects for owners. Descriptors are built from them as
    * "L" + name + ";", so IS becomes "Lnet/minecraft/world/item/ItemStack;". These must stay
    * compile-time constants because umformen uses them as switch labels.
    */
   static final String IS = "net/minecraft/world/item/ItemStack";
   static final String LV = "net/minecraft/world/level/Level";
   static final String PL = "net/minecraft/world/entity/player/Player";
   static final String EN = "net/minecraft/world/entity/Entity";
   static final String LE = "net/minecraft/world/entity/LivingEntity";
   static final String SL = "net/minecraft/server/level/ServerLevel";
   static final String SP = "net/minecraft/server/level/ServerPlayer";
   static final String BP = "net/minecraft/core/BlockPos";
   static final String BS = "net/minecraft/world/level/block/state/BlockState";
   static final String HK = "de/calsator/neofab/haken/Haken";
   static final String CH = "de/calsator/neofab/neoforge/common/CommonHooks";
   static final String EH = "de/calsator/neofab/neoforge/event/EventHooks";
   static final String KH = "de/calsator/neofab/neoforge/client/ClientHooks";
   static final String CRIT = "de/calsator/neofab/neoforge/event/entity/player/CriticalHitEvent";
   static final String STAPEL = "de/calsator/neofab/neoforge/event/ItemStackedOnOtherEvent";
   static final String BRUCH = "de/calsator/neofab/neoforge/event/level/block/BreakBlockEvent";
   static final String BOGEN = "net/minecraft/world/item/BowItem";
   static final String MENUE = "net/minecraft/world/inventory/AbstractContainerMenu";
   static final String ABBAU = "net/minecraft/server/level/ServerPlayerGameMode";
   static final String HAND = "net/minecraft/client/renderer/FirstPersonHandsAndItemsRenderer";
   static final String OFEN = "net/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity";

   /** Klassen, die umgeformt werden. */
   public static final Set<String> ZIELE = Set.of(
         "net/minecraft/world/item/BowItem",
         "net/minecraft/world/inventory/AbstractContainerMenu",
         "net/minecraft/server/level/ServerPlayerGameMode",
         "net/minecraft/client/renderer/FirstPersonHandsAndItemsRenderer",
         "net/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity",
         "net/minecraft/world/entity/LivingEntity",
         "net/minecraft/world/level/Level",
         "net/minecraft/world/item/ItemStack",
         "net/minecraft/world/entity/player/Player");


   /**
    * Formt die Klasse an Ort und Stelle um; Fehler werden protokolliert statt
    * weitergereicht.
    */
   public static void umformen(ClassNode kn) {
      // Only RuntimeException is caught and logged. Nothing is rolled back, so changes a patcher
      // made before it failed stay in the node.
      try {
         // Each name in ZIELE has exactly one case here, and any other class passes through
         // untouched. The match is on the full internal name, so a subclass of a target is not
         // patched.
         switch (kn.name) {
            case BOGEN      -> bogen(kn);
            case MENUE      -> stapelnAuf(kn);
            case ABBAU      -> abbauen(kn);
            case HAND       -> haende(kn);
            case OFEN       -> ofen(kn);
            case LE         -> ausruestung(kn);
            case LV         -> blockSetzen(kn);
            case IS         -> haltbarkeit(kn);
            case PL         -> kritisch(kn);
            default         -> { }
         }
      } catch (RuntimeException e) {
         // Only e.toString() is logged, which gives the exception class and message without a
         // stack trace.
         LOG.accept("FEHLER Umformen " + kn.name + ": " + e);
      }
   }

   // -------------------------------------------------------------- Handwerk

   static MethodNode methode(ClassNode kn, String name, String desc) {
      // Linear search that returns the first method with both the exact name and the exact
      // descriptor. Callers treat the null result as "nothing to patch".
      for (MethodNode m : kn.methods)
         if (m.name.equals(name) && m.desc.equals(desc)) return m;
      return null;
   }

   /**
    * Used in guards that make a patcher return early, for example when the overload it would add
    * already exists.
    */
   static boolean hat(ClassNode kn, String name, String desc) {
      return methode(kn, name, desc) != null;
   }

   /** Nächste echte Instruktion (Labels/Frames/Zeilennummern überspringen). */
   static AbstractInsnNode nx(AbstractInsnNode i) {
      // Labels, line numbers and frames report opcode -1 in ASM, so the loop skips them. A null
      // start yields null, so nx(nx(i)) returns null instead of throwing when the chain runs off
      // the end.
      AbstractInsnNode n = (i == null) ? null : i.getNext();
      while (n != null && n.getOpcode() < 0) n = n.getNext();
      return n;
   }

   /**
    * isInterface is true exactly for INVOKEINTERFACE. Every other opcode gets false.
    */
   static MethodInsnNode aufruf(int opc, String owner, String name, String desc) {
      return new MethodInsnNode(opc, owner, name, desc, opc == INVOKEINTERFACE);
   }

   /**
    * Rahmen mit den lokalen Variablen des Methodenanfangs (this und Parameter)
    * und leerem Stapel, für Sprungziele in eingefügtem Code.
    */
   static FrameNode anfangsRahmen(ClassNode kn, MethodNode m) {
      // Builds an F_NEW frame with the locals in slot order and an empty operand stack. Each long
      // or double takes one entry, not two.
      List<Object> typen = new ArrayList<>();
      if ((m.access & ACC_STATIC) == 0) {
         // In Konstruktoren ist this vor dem super()-Aufruf noch uninitialisiert.
         typen.add(m.name.equals("<init>") ? UNINITIALIZED_THIS : kn.name);
      }
      // Example: an instance method of class C taking (int, ItemStack) gives the locals [C,
      // INTEGER, "net/minecraft/world/item/ItemStack"].
      for (Type t : Type.getArgumentTypes(m.desc)) typen.add(rahmenTyp(t));
      // Locals created by inserted code, such as an event slot, are not listed. At the label
      // carrying this frame they count as unset.
      return new FrameNode(F_NEW, typen.size(), typen.toArray(), 0, new Object[0]);
   }

   /**
    * Maps a parameter type to the verifier type that ASM expects in FrameNode lists. All sub-int
    * primitives widen to INTEGER, so boolean gives INTEGER and ItemStack gives its internal name.
    */
   static Object rahmenTyp(Type t) {
      return switch (t.getSort()) {
         case Type.BOOLEAN, Type.BYTE, Type.CHAR, Type.SHORT, Type.INT -> INTEGER;
         case Type.FLOAT -> FLOAT;
         case Type.LONG -> LONG;
         case Type.DOUBLE -> DOUBLE;
         default -> t.getInternalName(); // Referenz: Klasse oder Array-Deskriptor
      };
   }

   // Typgerechte Lade-/Speicherbefehle
   static int ladeOp(Type t)    { return t.getOpcode(ILOAD);  }
   /**
    * getOpcode adapts the int opcode to the type: FLOAT gives FLOAD/FSTORE, LONG gives
    * LLOAD/LSTORE, and any object or array gives ALOAD/ASTORE.
    */
   static int speicherOp(Type t){ return t.getOpcode(ISTORE); }

   /**
    * Legt eine Überladung mit einem zusätzlichen letzten Parameter vom Typ
    * {@code neu} an, deren Rumpf der alten Methode entspricht. Die alte Methode
    * reicht danach nur noch an die Überladung weiter und übergibt dabei den Wert,
    * den {@code wert} auf den Stapel legt.
    */
   static MethodNode verlaengern(ClassNode kn, MethodNode alt, Type neu, AbstractInsnNode wert) {
      // Example used below: an instance method setItem(int, ItemStack) with a boolean appended
      // gets the descriptor (ILnet/minecraft/world/item/ItemStack;Z)V.
      Type[] argT = Type.getArgumentTypes(alt.desc);
      Type[] argN = Arrays.copyOf(argT, argT.length + 1);
      argN[argT.length] = neu;
      String ndesc = Type.getMethodDescriptor(Type.getReturnType(alt.desc), argN);
      // If the overload already exists, it is returned and alt is left unchanged, so a second call
      // does not wrap the method twice.
      if (hat(kn, alt.name, ndesc)) return methode(kn, alt.name, ndesc);
      MethodNode m = new MethodNode(alt.access, alt.name, ndesc, null,
            alt.exceptions == null ? null : alt.exceptions.toArray(new String[0]));
      // accept replays alt's code, try-catch blocks, annotations and debug data into m as fresh
      // nodes. Later edits to m therefore leave alt's instructions alone.
      alt.accept(m);
      m.access = alt.access;
      m.name = alt.name;
      m.desc = ndesc;
      m.signature = null;
      // erster Variablenplatz hinter den Parametern: dorthin kommt der neue Parameter
      int erster = (alt.access & ACC_STATIC) == 0 ? 1 : 0;
      for (Type t : argT) erster += t.getSize();
      int groesse = neu.getSize();
      // in Rahmen belegen long/double nur einen Eintrag
      int rahmenIx = ((alt.access & ACC_STATIC) == 0 ? 1 : 0) + argT.length;
      // Only F_NEW and F_FULL frames carry full local lists and get the new entry. Compressed
      // frame types, and frames with fewer locals than the parameter entries, are left as they
      // are.
      for (AbstractInsnNode i : m.instructions) {
         if (i instanceof VarInsnNode v && v.var >= erster) {
            v.var += groesse;
         } else if (i instanceof IincInsnNode inc && inc.var >= erster) {
            inc.var += groesse;
         } else if (i instanceof FrameNode fr && (fr.type == F_NEW || fr.type == F_FULL)
               && fr.local != null && fr.local.size() >= rahmenIx) {
            List<Object> loc = new ArrayList<>(fr.local);
            // The entry goes exactly at the parameter boundary and pushes later locals one entry
            // right. For a boolean, [C, INTEGER, IS, X] becomes [C, INTEGER, IS, INTEGER, X].
            loc.add(rahmenIx, rahmenTyp(neu));
            fr.local = loc;
         }
      }
      if (m.localVariables != null)
         for (LocalVariableNode lv : m.localVariables)
            if (lv.index >= erster) lv.index += groesse;
      // Annotations and parameter metadata are not carried over to the overload.
      m.visibleAnnotations = null;
      m.invisibleAnnotations = null;
      m.visibleParameterAnnotations = null;
      m.invisibleParameterAnnotations = null;
      m.parameters = null;
      // The copied body needs one slot more for the new parameter; its operand stack needs stay
      // the same.
      m.maxLocals = alt.maxLocals + groesse;
      m.maxStack = alt.maxStack;
      // The stub reloads this and each parameter in order, pushes wert, and calls the overload. ix
      // ends at the old slot count, which is 3 for an instance setItem(int, ItemStack).
      InsnList weiter = new InsnList();
      int ix = 0;
      if ((alt.access & ACC_STATIC) == 0) weiter.add(new VarInsnNode(ALOAD, ix++));
      for (Type t : argT) {
         weiter.add(new VarInsnNode(ladeOp(t), ix));
         ix += t.getSize();
      }
      // wert is linked into this list. A node passed in must not already belong to another
      // InsnList, since ASM links each node into one list.
      weiter.add(wert);
      // A static method is called with INVOKESTATIC, a private one with INVOKESPECIAL, and any
      // other with INVOKEVIRTUAL, so subclass overrides of the overload are reached.
      weiter.add(aufruf((alt.access & ACC_STATIC) != 0 ? INVOKESTATIC
            : (alt.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL,
            kn.name, alt.name, ndesc));
      // getOpcode(IRETURN) picks the matching return: RETURN for void, IRETURN for boolean or int,
      // ARETURN for objects.
      weiter.add(new InsnNode(Type.getReturnType(alt.desc).getOpcode(IRETURN)));
      alt.instructions = weiter;
      // The old handlers point at labels that are no longer in the list, and the old local entries
      // describe removed code, so both are cleared.
      alt.tryCatchBlocks = new ArrayList<>();
      alt.localVariables = null;
      alt.maxLocals = ix;
      // The stub's stack peaks at this, all parameters and wert. ix + 2 leaves room even when wert
      // is a long or double.
      alt.maxStack = ix + 2;
      // The overload is appended to the class, and the original keeps its name and descriptor.
      kn.methods.add(m);
      return m;
   }

   // =============================================== BowItem.releaseUsing
   /** Spannzeit nach dem Spannen durch EventHooks.onArrowLoose laufen lassen. */
   static void bogen(ClassNode k) {
      // Only the exact shape (ItemStack, Level, LivingEntity, int) returning boolean is patched.
      // Any other shape returns silently.
      MethodNode m = methode(k, "releaseUsing",
            "(L" + IS + ";L" + LV + ";L" + LE + ";I)Z");
      if (m == null) return;
      // -1 means no Player variable has been found yet. The store match requires a found slot, so
      // a draw-time store before the CHECKCAST is never patched.
      int spielerSlot = -1;
      for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
         // erst die Variable des Spielers suchen, dann die Stelle, an der die
         // Spannzeit gespeichert wird
         if (spielerSlot < 0 && i instanceof TypeInsnNode ti && ti.getOpcode() == CHECKCAST
               && ti.desc.equals(PL) && nx(ti) instanceof VarInsnNode st
               && st.getOpcode() == ASTORE) spielerSlot = st.var;
         // The store pattern is a getUseDuration call, then any one instruction, then ISUB, then
         // ISTORE. The instruction right after the call is not checked.
         if (spielerSlot >= 0 && i instanceof MethodInsnNode mi
               && mi.name.equals("getUseDuration") && nx(i) != null
               && nx(nx(i)) != null && nx(nx(i)).getOpcode() == ISUB
               && nx(nx(nx(i))) instanceof VarInsnNode spannzeit
               && spannzeit.getOpcode() == ISTORE) {
            InsnList ein = new InsnList();
            // Slots 1 and 2 are the ItemStack and Level parameters, because slot 0 is this.
            ein.add(new VarInsnNode(ALOAD, 1));          // stack
            ein.add(new VarInsnNode(ALOAD, 2));          // level
            ein.add(new VarInsnNode(ALOAD, spielerSlot)); // Spieler
            ein.add(new VarInsnNode(ILOAD, spannzeit.var)); // Spannzeit
            // The hook's int result goes back into the draw-time slot, so later code reads the new
            // value instead of the computed one.
            ein.add(aufruf(INVOKESTATIC, EH, "onArrowLoose",
                  "(L" + IS + ";L" + LV + ";L" + PL + ";I)I"));
            // Math.max(result, -1) keeps the value at -1 or above. A hook result of -5 becomes -1,
            // while 20 stays 20.
            ein.add(new InsnNode(ICONST_M1));      // untere Schranke
            ein.add(aufruf(INVOKESTATIC, "java/lang/Math", "max",
                  "(II)I"));
            ein.add(new VarInsnNode(ISTORE, spannzeit.var));
            // The new code sits right after the ISTORE, so it runs once the original value is
            // already in the slot.
            m.instructions.insert(spannzeit, ein);
            LOG.accept("Umformen: BowItem.releaseUsing -> ArrowLooseEvent");
            // Only the first matching spot is patched.
            return;
         }
      }
      // Reached when either the player cast or the store pattern is missing; the method is then
      // left unchanged.
      LOG.accept("Umformen: BowItem.releaseUsing Stelle nicht gefunden");
   }

   // ================================ AbstractContainerMenu
   /** Am Methodenanfang: ist das Ereignis abgebrochen, dessen Ergebnis zurückgeben. */
   static void stapelnAuf(ClassNode k) {
      // Matches (Player, ClickAction, Slot, ItemStack, ItemStack) returning boolean. With this in
      // slot 0, the parameters sit in slots 1 to 5, as the loads below assume.
      MethodNode m = methode(k, "tryItemClickBehaviourOverride",
            "(L" + PL + ";Lnet/minecraft/world/inventory/ClickAction;"
            + "Lnet/minecraft/world/inventory/Slot;L" + IS + ";L" + IS + ";)Z");
      if (m == null) return;
      // Takes a slot past every existing local and grows maxLocals by one, so no local of the
      // original body is overwritten.
      int ereignisSlot = m.maxLocals++;
      InsnList ein = new InsnList();
      // The parameters are pushed in reverse, which gives the hook's order (carried, slotItem,
      // slot, action, player). this goes last because createCarriedSlotAccess consumes it and
      // leaves the SlotAccess as the sixth argument.
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 5));   // carried
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 4));   // slotItem
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 3));   // slot
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 2));   // action
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 1));   // player
      ein.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 0));   // menu
      ein.add(aufruf(INVOKEVIRTUAL, k.name, "createCarriedSlotAccess",
              "()Lnet/minecraft/world/entity/SlotAccess;"));
      ein.add(aufruf(INVOKESTATIC, CH,
            "onItemStackedOn",
            "(L" + IS + ";L" + IS + ";L" + "net/minecraft/world/inventory/Slot;"
            + "Lnet/minecraft/world/inventory/ClickAction;L" + "net/minecraft/world/entity/player/Player;"
            + "Lnet/minecraft/world/entity/SlotAccess;)"
            + "L" + STAPEL + ";"));
      // The event is stored and reloaded so it is available both for isCanceled and, on the
      // cancelled path, for getCancellationResult.
      ein.add(new VarInsnNode(ASTORE, ereignisSlot));
      ein.add(new VarInsnNode(ALOAD, ereignisSlot));
      ein.add(aufruf(INVOKEVIRTUAL, STAPEL, "isCanceled", "()Z"));
      LabelNode ende = new LabelNode();
      // IFEQ jumps when isCanceled returned false, which skips the early return.
      ein.add(new JumpInsnNode(IFEQ, ende));
      ein.add(new VarInsnNode(ALOAD, ereignisSlot));
      ein.add(aufruf(INVOKEVIRTUAL, STAPEL,
            "getCancellationResult", "()Z"));
      ein.add(new InsnNode(IRETURN));
      ein.add(ende);
      // The label is a jump target, so it needs a stack map frame. The stack is empty here and
      // only this and the parameters are described.
      ein.add(anfangsRahmen(k, m));
      // insert without a position puts the block at the very start, so it runs before any original
      // instruction.
      m.instructions.insert(ein);
      LOG.accept("Umformen: AbstractContainerMenu.tryItemClickBehaviourOverride -> ItemStackedOnOtherEvent");
   }

   // ======================================== ServerPlayerGameMode
   /** Am Methodenanfang: ist das BreakBlockEvent abgebrochen, false zurückgeben. */
   static void abbauen(ClassNode k) {
      // Only destroyBlock(BlockPos) returning boolean is patched; if it is absent, nothing
      // changes.
      MethodNode m = methode(k, "destroyBlock", "(L" + BP + ";)Z");
      if (m == null) return;
      // fireBlockBreak(this.level, this.gameModeForPlayer, this.player, pos, ...)
      InsnList ein = new InsnList();
      // Arguments are pushed in descriptor order: ServerLevel, GameType, ServerPlayer and pos,
      // then the BlockState read from the level at pos. ServerLevel and ServerPlayer are passed
      // where Level and Player are declared.
      ein.add(new VarInsnNode(ALOAD, 0));
      ein.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "level", "L" + SL + ";"));
      ein.add(new VarInsnNode(ALOAD, 0));
      ein.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "gameModeForPlayer", "Lnet/minecraft/world/level/GameType;"));
      ein.add(new VarInsnNode(ALOAD, 0));
      ein.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "player", "L" + SP + ";"));
      ein.add(new VarInsnNode(ALOAD, 1));
      // BlockState nachschlagen: this.level.getBlockState(pos)
      ein.add(new VarInsnNode(ALOAD, 0));
      ein.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD, k.name, "level", "L"
            + SL + ";"));
      ein.add(new VarInsnNode(ALOAD, 1));
      ein.add(aufruf(INVOKEVIRTUAL, SL, "getBlockState",
            "(L" + BP + ";)L" + "net/minecraft/world/level/block/state/BlockState" + ";"));
      ein.add(aufruf(INVOKESTATIC, CH,
            "fireBlockBreak",
            "(L" + LV + ";Lnet/minecraft/world/level/GameType;"
            + "L" + "net/minecraft/world/entity/player/Player" + ";L" + BP + ";"
            + "L" + "net/minecraft/world/level/block/state/BlockState" + ";)"
            + "L" + BRUCH + ";"));
      // The event is used straight from the stack and not kept in a local.
      ein.add(aufruf(INVOKEVIRTUAL, BRUCH, "isCanceled", "()Z"));
      LabelNode ok = new LabelNode();
      // nicht abgebrochen: normal weiter
      ein.add(new JumpInsnNode(IFEQ, ok));
      // When cancelled, the method returns false without running the original body.
      ein.add(new InsnNode(ICONST_0));
      ein.add(new InsnNode(IRETURN));
      ein.add(ok);
      // The label is a jump target, so it carries a frame; the stack is empty at this point.
      ein.add(anfangsRahmen(k, m));
      // The check runs at the very start of destroyBlock.
      m.instructions.insert(ein);
      LOG.accept("Umformen: ServerPlayerGameMode.destroyBlock -> BreakBlockEvent");
   }

   // ==================================== FirstPersonHandsAndItemsRenderer
   /** Jeder Aufruf von submitArmWithItem fragt vorher ClientHooks.renderSpecificFirstPersonHand. */
   static void haende(ClassNode k) {
      String spielerZustand = "net/minecraft/client/renderer/state/level/PlayerRenderState";
      String haendeZustand = "net/minecraft/client/renderer/state/level/FirstPersonHandsAndItemsRenderState";
      // This is submitArmWithItem's descriptor. Its argument indexes are: 0 PlayerRenderState, 1
      // hands state, 2 and 3 float, 4 InteractionHand, 5 float, 6 ItemStack, 7 float, 8 PoseStack,
      // 9 SubmitNodeCollector, 10 int. The slot[...] loads below depend on this order.
      String desc = "(L" + spielerZustand + ";L" + haendeZustand + ";FFLnet/minecraft/world/InteractionHand;"
            + "FLnet/minecraft/world/item/ItemStack;FLcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V";
      MethodNode m = methode(k, "submitHandsWithItems",
            "(FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;L"
            + spielerZustand + ";L" + haendeZustand + ";)V");
      // Both methods must exist with their exact descriptors; otherwise nothing is changed.
      if (m == null || !hat(k, "submitArmWithItem", desc)) return;
      // Hilfsmethode (this, boolean, Argumente...): ruft submitArmWithItem nur,
      // wenn der Haken die Hand nicht selbst gezeichnet hat
      String mdesc = "(L" + k.name + ";Z" + desc.substring(1);
      // mdesc puts the instance type and a boolean in front of the arm arguments: "(L" + class +
      // ";Z" followed by desc without its opening parenthesis.
      if (!hat(k, "neofab$armWennNicht", mdesc)) {
         // The helper is static so that a call site can pass the instance already on the stack as
         // its first argument.
         MethodNode hilfe = new MethodNode(ACC_PRIVATE | ACC_SYNTHETIC | ACC_STATIC,
               "neofab$armWennNicht", mdesc, null, null);
         LabelNode ende = new LabelNode();
         // Slot 1 holds the boolean. A nonzero value jumps past the arm call straight to RETURN.
         hilfe.instructions.add(new VarInsnNode(ILOAD, 1));
         hilfe.instructions.add(new JumpInsnNode(IFNE, ende));
         hilfe.instructions.add(new VarInsnNode(ALOAD, 0));
         // The arm arguments start at slot 2, after the instance and the boolean. All of them have
         // size 1, so ix ends at 2 + 11 = 13.
         int ix = 2;
         for (Type t : Type.getArgumentTypes(desc)) {
            hilfe.instructions.add(new VarInsnNode(ladeOp(t), ix));
            ix += t.getSize();
         }
         hilfe.instructions.add(aufruf(INVOKEVIRTUAL, k.name, "submitArmWithItem", desc));
         hilfe.instructions.add(ende);
         // The frame follows the label and comes before RETURN; it lists the helper's parameters
         // with an empty stack.
         hilfe.instructions.add(anfangsRahmen(k, hilfe));
         hilfe.instructions.add(new InsnNode(RETURN));
         hilfe.maxLocals = ix;
         // A maxStack of 13 covers the instance plus the 11 arguments pushed for the call.
         hilfe.maxStack = ix;
         k.methods.add(hilfe);
      }
      int n = 0;
      // toArray takes a snapshot, so inserting and removing nodes inside the loop does not disturb
      // the iteration.
      for (AbstractInsnNode i : m.instructions.toArray()) {
         if (!(i instanceof MethodInsnNode mi)
               || !mi.owner.equals(k.name)
               || !mi.name.equals("submitArmWithItem") || !mi.desc.equals(desc)) continue;
         Type[] argT = Type.getArgumentTypes(desc);
         int[] slot = new int[argT.length];
         // Each call site gets its own 11 new slots. With maxLocals at 20, the first site uses
         // slots 20 to 30 and leaves maxLocals at 31, and the next site starts at 31.
         int frei = m.maxLocals;                // neue Variablen hinter den vorhandenen
         for (int j = 0; j < argT.length; j++) { slot[j] = frei; frei += argT[j].getSize(); }
         m.maxLocals = frei;
         InsnList ein = new InsnList();
         // Argumente vom Stapel in die neuen Variablen; this bleibt liegen
         for (int j = argT.length - 1; j >= 0; j--)
            ein.add(new VarInsnNode(speicherOp(argT[j]), slot[j]));
         // The hook receives hand, pose stack, collector, render state, the floats at indexes 2,
         // 3, 5 and 7, and the ItemStack. The hands state and the int at index 10 are not passed.
         ein.add(new VarInsnNode(ALOAD, slot[4]));    // InteractionHand
         ein.add(new VarInsnNode(ALOAD, slot[8]));    // PoseStack
         ein.add(new VarInsnNode(ALOAD, slot[9]));    // SubmitNodeCollector
         ein.add(new VarInsnNode(ALOAD, slot[0]));    // PlayerRenderState
         ein.add(new VarInsnNode(FLOAD, slot[2]));
         ein.add(new VarInsnNode(FLOAD, slot[3]));
         ein.add(new VarInsnNode(FLOAD, slot[5]));
         ein.add(new VarInsnNode(FLOAD, slot[7]));
         ein.add(new VarInsnNode(ALOAD, slot[6]));    // ItemStack
         ein.add(aufruf(INVOKESTATIC, KH, "renderSpecificFirstPersonHand",
               "(Lnet/minecraft/world/InteractionHand;"
               + "Lcom/mojang/blaze3d/vertex/PoseStack;"
               + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
               + "L" + "net/minecraft/client/renderer/state/level/PlayerRenderState" + ";"
               + "FFFFLnet/minecraft/world/item/ItemStack;)Z"));
         // Reloading every argument after the hook's boolean leaves the instance, the boolean and
         // 11 arguments on the stack, exactly matching the helper's descriptor.
         for (int j = 0; j < argT.length; j++)
            ein.add(new VarInsnNode(ladeOp(argT[j]), slot[j]));
         // der ursprüngliche Arm-Aufruf läuft über die Hilfsmethode
         ein.add(aufruf(INVOKESTATIC, k.name, "neofab$armWennNicht", mdesc));
         // Inserting after i and then removing i makes the new code take the call's place.
         m.instructions.insert(i, ein);
         m.instructions.remove(i);
         n++;
      }
      // maxStack is raised once after the loop, by 4, however many sites were rewritten.
      m.maxStack = m.maxStack + 4;
      // n counts the replaced calls; 0 means no call matched the descriptor.
      LOG.accept("Umformen: FirstPersonHandsAndItemsRenderer.submitHandsWithItems -> " + n + " Hand-Haken");
   }

   // ====================================== AbstractFurnaceBlockEntity
   /**
    * Feld recipeType anlegen und in den Konstruktoren mit RecipeType-Parameter
    * nach dem super()-Aufruf setzen; dazu die Überladung setItem(int, ItemStack, boolean).
    */
   static void ofen(ClassNode k) {
      String rezeptTyp = "Lnet/minecraft/world/item/crafting/RecipeType;";
      // The field and the constructor stores are added only when no field named recipeType exists
      // yet. The setItem overload below is handled separately.
      if (k.fields.stream().noneMatch(f -> f.name.equals("recipeType"))) {
         k.fields.add(new org.objectweb.asm.tree.FieldNode(ACC_PROTECTED, "recipeType", rezeptTyp, null, null));
         for (MethodNode m : k.methods) {
            // Only constructors whose last parameter is a RecipeType are patched.
            if (!m.name.equals("<init>") || !m.desc.endsWith(rezeptTyp + ")V")) continue;
            // Starts at 1 for this. Example: (BlockEntityType, BlockPos, BlockState, RecipeType)
            // gives rezeptSlot = 4.
            int rezeptSlot = 1;
            // Stops at the first RecipeType parameter. The descriptor ends with one, so the loop
            // always finds a match.
            for (Type at : Type.getArgumentTypes(m.desc)) {
               if (at.getDescriptor().equals(rezeptTyp)) break;
               rezeptSlot += at.getSize();
            }
            // super(...) is found by its owner, superName. A constructor that delegates through
            // this(...) calls an <init> owned by this class and so gets no store. Only the first
            // super call in each constructor is used.
            for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext())
               if (i instanceof MethodInsnNode mi
                     && mi.getOpcode() == INVOKESPECIAL && mi.name.equals("<init>")
                     && mi.owner.equals(k.superName)) {
                  InsnList ein = new InsnList();
                  ein.add(new VarInsnNode(ALOAD, 0));
                  // The store comes after the super call returns, once this is initialized.
                  ein.add(new VarInsnNode(ALOAD, rezeptSlot));
                  ein.add(new org.objectweb.asm.tree.FieldInsnNode(
                        PUTFIELD, k.name, "recipeType", rezeptTyp));
                  m.instructions.insert(mi, ein);
                  break;
               }
         }
      }
      // Runs whether or not the field was added. setItem(int, ItemStack) gains an (int, ItemStack,
      // boolean) overload, and the old method passes false. verlaengern returns early if the
      // overload already exists.
      MethodNode set = methode(k, "setItem", "(ILnet/minecraft/world/item/ItemStack;)V");
      if (set != null) verlaengern(k, set, Type.BOOLEAN_TYPE, new InsnNode(ICONST_0));
      // Logged whether or not anything was added.
      LOG.accept("Umformen: AbstractFurnaceBlockEntity -> recipeType, setItem(int, ItemStack, boolean)");
   }

   // ================================ LivingEntity
   /** Überladung setItemSlot(EquipmentSlot, ItemStack, boolean); die alte gibt false weiter. */
   static void ausruestung(ClassNode k) {
      MethodNode m = methode(k, "setItemSlot",
            "(Lnet/minecraft/world/entity/EquipmentSlot;L" + IS + ";)V");
      // An abstract method has no body to copy into the overload, so it is skipped.
      if (m == null || (m.access & ACC_ABSTRACT) != 0) return;
      // ICONST_0 makes the old two-argument method pass false to the new overload.
      verlaengern(k, m, Type.BOOLEAN_TYPE, new InsnNode(ICONST_0));
      LOG.accept("Umformen: LivingEntity.setItemSlot(EquipmentSlot, ItemStack, boolean)");
   }


   // --------------------------------------------------- Level.setBlock

   /**
    * Legt eine leere Methode markAndNotifyBlock an und ruft sie in setBlock
    * hinter der Null-Prüfung des Ergebnisses von chunk.setBlockState auf.
    */
   static void blockSetzen(ClassNode k) {
      String chunk = "net/minecraft/world/level/chunk/LevelChunk";
      // The descriptor takes (BlockPos, LevelChunk, old BlockState, new BlockState, int, int) and
      // returns void.
      String markDesc = "(L" + BP + ";L" + chunk + ";L" + BS + ";L" + BS + ";II)V";
      MethodNode setBlock = methode(k, "setBlock", "(L" + BP + ";L" + BS + ";II)Z");
      // If markAndNotifyBlock already exists, setBlock is not touched again, so a second pass adds
      // no second call.
      if (setBlock == null || hat(k, "markAndNotifyBlock", markDesc)) return;
      // The new method is public, non-static and empty. this plus four references and two ints
      // gives maxLocals 7.
      MethodNode mark = new MethodNode(ACC_PUBLIC, "markAndNotifyBlock", markDesc, null, null);
      mark.instructions.add(new InsnNode(RETURN));
      mark.maxLocals = 7; mark.maxStack = 0;
      // The method is added before the search, so it stays even when the call site is not found.
      k.methods.add(mark);
      int chunkSlot = -1;
      for (AbstractInsnNode i = setBlock.instructions.getFirst(); i != null; i = i.getNext()) {
         // The ASTORE right after getChunkAt(BlockPos) gives the chunk slot. setBlockState calls
         // before that point are not considered.
         if (i instanceof MethodInsnNode ci && ci.name.equals("getChunkAt")
               && ci.desc.equals("(L" + BP + ";)L" + chunk + ";")
               && nx(i) instanceof VarInsnNode st && st.getOpcode() == ASTORE) chunkSlot = st.var;
         // The matched shape is setBlockState, ASTORE x, a load of x, then IFNULL. The stored
         // result is passed below as the old state.
         if (chunkSlot >= 0 && i instanceof MethodInsnNode sc && sc.owner.equals(chunk)
               && sc.name.equals("setBlockState")
               && nx(i) instanceof VarInsnNode gespeichert && gespeichert.getOpcode() == ASTORE
               && nx(gespeichert) instanceof VarInsnNode geladen && geladen.var == gespeichert.var
               && nx(geladen) instanceof JumpInsnNode ifnull && ifnull.getOpcode() == IFNULL) {
            // markAndNotifyBlock(pos, chunk, alterState, neuerState, flags, recursionLeft)
            InsnList ein = new InsnList();
            // Slots 1 to 4 are setBlock's parameters (pos, new state and the two ints), because
            // slot 0 is this.
            ein.add(new VarInsnNode(ALOAD, 0));
            ein.add(new VarInsnNode(ALOAD, 1));
            ein.add(new VarInsnNode(ALOAD, chunkSlot));
            ein.add(new VarInsnNode(ALOAD, gespeichert.var));
            ein.add(new VarInsnNode(ALOAD, 2));
            ein.add(new VarInsnNode(ILOAD, 3));
            ein.add(new VarInsnNode(ILOAD, 4));
            ein.add(aufruf(INVOKEVIRTUAL, k.name,
                  "markAndNotifyBlock", markDesc));
            // The call goes right after IFNULL, so it runs only on the fall-through path, where
            // the stored state is not null.
            setBlock.instructions.insert(ifnull, ein);
            LOG.accept("Umformen: Level.setBlock -> markAndNotifyBlock");
            return;
         }
      }
      LOG.accept("Umformen: Level.setBlock Stelle nicht gefunden");
   }

   // ===================== ItemStack.hurtAndBreak
   /**
    * Verallgemeinert hurtAndBreak vom ServerPlayer auf LivingEntity: eine Kopie
    * mit LivingEntity-Parameter ruft Überladungen von processDurabilityChange
    * und applyDamage, die über Haken.alsSpieler an die Originale weiterreichen;
    * applyDamage meldet vorher über Haken.zerbricht den Bruch eines Spieler-Stapels.
    * Die alte Methode ruft danach nur noch die Kopie.
    */
   static void haltbarkeit(ClassNode k) {
      // The descriptor pairs differ only in the entity type: ServerPlayer in the existing methods,
      // LivingEntity in the ones added here.
      String cons = "Ljava/util/function/Consumer;";
      String hurtSpieler = "(IL" + SL + ";L" + SP + ";" + cons + ")V";
      String hurtLebewesen = "(IL" + SL + ";L" + LE + ";" + cons + ")V";
      String dauerSpieler = "(IL" + SL + ";L" + SP + ";)I";
      String dauerLebewesen = "(IL" + SL + ";L" + LE + ";)I";
      String schadenSpieler = "(ILnet/minecraft/server/level/ServerPlayer;" + cons + ")V";
      String schadenLebewesen = "(ILnet/minecraft/world/entity/LivingEntity;" + cons + ")V";

      // Needs the ServerPlayer hurtAndBreak and both helpers, and stops if the LivingEntity
      // version already exists, so a class is rewritten at most once.
      MethodNode original = methode(k, "hurtAndBreak", hurtSpieler);
      if (original == null || hat(k, "hurtAndBreak", hurtLebewesen)
            || !hat(k, "processDurabilityChange", dauerSpieler)
            || !hat(k, "applyDamage", schadenSpieler)) return;
      String alsSpielerDesc = "(L" + LE + ";)L" + SP + ";";
      // The new processDurabilityChange(int, ServerLevel, LivingEntity) converts the entity
      // through Haken.alsSpieler and returns the ServerPlayer version's int result.
      MethodNode m1 = new MethodNode(ACC_PRIVATE, "processDurabilityChange", dauerLebewesen, null, null);
      m1.instructions.add(new VarInsnNode(ALOAD, 0));
      m1.instructions.add(new VarInsnNode(ILOAD, 1));
      m1.instructions.add(new VarInsnNode(ALOAD, 2));
      m1.instructions.add(new VarInsnNode(ALOAD, 3));
      m1.instructions.add(aufruf(INVOKESTATIC, HK, "alsSpieler", alsSpielerDesc));
      m1.instructions.add(aufruf(INVOKEVIRTUAL, k.name,
            "processDurabilityChange", dauerSpieler));
      m1.instructions.add(new InsnNode(IRETURN));
      // Four slots are used: this, int, level and entity. The stack peaks at four: this plus three
      // arguments.
      m1.maxLocals = 4; m1.maxStack = 4;
      MethodNode m2 = new MethodNode(ACC_PRIVATE, "applyDamage", schadenLebewesen, null, null);
      // Bricht der Stapel eines Spielers, hoert PlayerDestroyItemEvent davon, bevor er schrumpft.
      m2.instructions.add(new VarInsnNode(ALOAD, 0));
      m2.instructions.add(new VarInsnNode(ILOAD, 1));
      m2.instructions.add(new VarInsnNode(ALOAD, 2));
      // Haken.zerbricht receives this, the damage and the unconverted entity, and runs before the
      // ServerPlayer applyDamage.
      m2.instructions.add(aufruf(INVOKESTATIC, HK, "zerbricht", "(L" + k.name + ";IL" + LE + ";)V"));
      m2.instructions.add(new VarInsnNode(ALOAD, 0));
      m2.instructions.add(new VarInsnNode(ILOAD, 1));
      m2.instructions.add(new VarInsnNode(ALOAD, 2));
      // alsSpieler converts the entity just before it is passed; the consumer from slot 3 follows
      // it.
      m2.instructions.add(aufruf(INVOKESTATIC, HK, "alsSpieler", alsSpielerDesc));
      m2.instructions.add(new VarInsnNode(ALOAD, 3));
      m2.instructions.add(aufruf(INVOKEVIRTUAL, k.name,
            "applyDamage", schadenSpieler));
      m2.instructions.add(new InsnNode(RETURN));
      m2.maxLocals = 4; m2.maxStack = 4;
      // accept builds new instruction nodes for the copy, so changing call descriptors in m3
      // leaves the original's calls as they were.
      MethodNode m3 = new MethodNode(original.access, "hurtAndBreak", hurtLebewesen, null, null);
      original.accept(m3);
      m3.access = original.access; m3.name = "hurtAndBreak"; m3.desc = hurtLebewesen;
      m3.signature = null; m3.visibleAnnotations = null;
      m3.invisibleAnnotations = null;
      m3.parameters = null;
      // The copy's local variable debug entries are dropped rather than retyped.
      m3.localVariables = null;
      int umgelenkt = 0;
      // Each call to one of the two ServerPlayer helpers is switched to its LivingEntity overload
      // by changing only the descriptor. The argument on the stack is then the copy's LivingEntity
      // parameter.
      for (AbstractInsnNode i = m3.instructions.getFirst(); i != null; i = i.getNext()) {
         if (i instanceof MethodInsnNode mi && mi.owner.equals(k.name)
               && mi.name.equals("processDurabilityChange") && mi.desc.equals(dauerSpieler)) {
            mi.desc = dauerLebewesen; umgelenkt++;
         } else if (i instanceof MethodInsnNode mi && mi.owner.equals(k.name)
               && mi.name.equals("applyDamage") && mi.desc.equals(schadenSpieler)) {
            mi.desc = schadenLebewesen; umgelenkt++;
         } else if (i instanceof MethodInsnNode mi
               && mi.owner.equals("net/minecraft/server/level/ServerPlayer")) {
            // Any ServerPlayer call in the body forces umgelenkt away from 2, which blocks the change.
            umgelenkt = -100;   // Aufruf auf ServerPlayer: Kopie wäre ungültig, nicht umformen
         } else if (i instanceof FrameNode fr && fr.local != null
               && fr.local.size() > 3 && "net/minecraft/server/level/ServerPlayer".equals(fr.local.get(3))) {
            // der Entity-Parameter ist in der Kopie ein LivingEntity
            List<Object> loc = new ArrayList<>(fr.local);
            // Frame entry 3 is the entity parameter, because this, the int and the ServerLevel
            // take entries 0 to 2.
            loc.set(3, LE);
            fr.local = loc;
         }
      }
      // This list is built before the check but installed only if the copy passed it.
      InsnList weiter = new InsnList();
      weiter.add(new VarInsnNode(ALOAD, 0));
      weiter.add(new VarInsnNode(ILOAD, 1));
      weiter.add(new VarInsnNode(ALOAD, 2));
      weiter.add(new VarInsnNode(ALOAD, 3));
      weiter.add(new VarInsnNode(ALOAD, 4));
      weiter.add(aufruf(INVOKEVIRTUAL, k.name, "hurtAndBreak", hurtLebewesen));
      weiter.add(new InsnNode(RETURN));
      // Exactly two retargeted calls are required, such as one processDurabilityChange and one
      // applyDamage. Returning here happens before any method is added or the original is touched.
      if (umgelenkt != 2) {
         // unerwartete Form: lieber unverändert lassen als halb umbauen
         LOG.accept("Umformen: ItemStack.hurtAndBreak unerwartete Form ("
               + umgelenkt + "), nicht umgeformt");
         return;
      }
      // The original now forwards all five slots to the copy. Its ServerPlayer argument fits the
      // LivingEntity parameter.
      original.instructions = weiter;
      // The handlers refer to labels of the replaced body, so they are cleared.
      original.tryCatchBlocks = new ArrayList<>();
      original.localVariables = null;
      original.maxLocals = 5;    // this, int, level, player, consumer
      original.maxStack   = 5;
      // All three new methods go in only after the check has passed.
      k.methods.add(m1);
      k.methods.add(m2);
      k.methods.add(m3);
      LOG.accept("Umformen: ItemStack.hurtAndBreak(int, ServerLevel, LivingEntity, Consumer)");
   }

   // ==================================== Player.attack
   /**
    * Das Ergebnis von canCriticalAttack durch Haken.kritisch laufen lassen und
    * den festen Multiplikator 1.5 durch den des CriticalHitEvent ersetzen.
    */
   static void kritisch(ClassNode k) {
      // Only attack(Entity) returning void is patched.
      MethodNode m = methode(k, "attack", "(L" + EN + ";)V");
      if (m == null) return;
      // store starts non-null, so the check below fails only when the forward scan runs off the
      // end without finding an ISTORE.
      AbstractInsnNode store = m.instructions.getFirst();
      MethodInsnNode kritAufruf = null;
      for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
         // Only the first canCriticalAttack call is used. The first ISTORE after it, whatever its
         // slot, is taken as the flag store.
         if (!(i instanceof MethodInsnNode mi) || !mi.name.equals("canCriticalAttack")) continue;
         kritAufruf = mi;
         // die Stelle, an der das Ergebnis gespeichert wird
         for (store = kritAufruf; store != null
               && (!(store instanceof VarInsnNode vs) || vs.getOpcode() != ISTORE);
               store = store.getNext()) { }
         break;
      }
      if (kritAufruf == null || store == null) { LOG.accept("Umformen: Player.attack canCriticalAttack nicht gefunden"); return; }
      // The cast holds because the scan stops only on an ISTORE VarInsnNode or on null, and null
      // was ruled out above.
      int kritSlot = ((VarInsnNode) store).var;
      int ereignisSlot = m.maxLocals++;
      InsnList ein = new InsnList();
      // Haken.kritisch receives this, the target and the stored flag, and returns the event.
      // isCriticalHit then overwrites the flag slot, so later reads of the flag see the event's
      // decision.
      ein.add(new VarInsnNode(ALOAD, 0));
      ein.add(new VarInsnNode(ALOAD, 1));
      ein.add(new VarInsnNode(ILOAD, kritSlot));
      ein.add(aufruf(INVOKESTATIC, HK, "kritisch",
            "(L" + PL + ";L" + EN + ";Z)L" + CRIT + ";"));
      ein.add(new VarInsnNode(ASTORE, ereignisSlot));
      ein.add(new VarInsnNode(ALOAD, ereignisSlot));
      ein.add(aufruf(INVOKEVIRTUAL, CRIT, "isCriticalHit", "()Z"));
      ein.add(new VarInsnNode(ISTORE, kritSlot));
      // The block goes right after the store, before any original read of the flag.
      m.instructions.insert(store, ein);
      // nach dem Einfügen ist die Liste ein leer; die Suche beginnt daher beim Speicherbefehl
      AbstractInsnNode anker = ein.getLast() == null ? store : store.getNext();
      for (AbstractInsnNode i = anker; i != null; i = i.getNext()) {
         // Only a float constant 1.5 whose next real instruction is FMUL matches. A double 1.5
         // boxes to Double and does not equal the Float.
         if (i instanceof LdcInsnNode ld && Float.valueOf(1.5f).equals(ld.cst)
               && nx(i) != null && nx(i).getOpcode() == FMUL) {
            InsnList multiplikator = new InsnList();
            // The constant is replaced by the event's multiplier, read from the saved slot; FMUL
            // still follows it.
            multiplikator.add(new VarInsnNode(ALOAD, ereignisSlot));
            multiplikator.add(aufruf(INVOKEVIRTUAL, CRIT,
                  "getDamageMultiplier", "()F"));
            m.instructions.insert(i, multiplikator);
            m.instructions.remove(i);
            LOG.accept("Umformen: Player.attack -> CriticalHitEvent");
            // Only the first such constant is replaced.
            return;
         }
      }
      // The critical-flag hook stays in place even when the constant is not found.
      LOG.accept("Umformen: Player.attack Multiplikator 1.5 nicht gefunden");
   }


}
