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

   private Umformen() {}

   /** Protokollausgabe; standardmäßig ohne Wirkung. */
   public static java.util.function.Consumer<String> LOG = s -> {};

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
      // Only RuntimeException is caught and logged.
      try {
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
         LOG.accept("FEHLER Umformen " + kn.name + ": " + e);
      }
   }

   // -------------------------------------------------------------- Handwerk

   static MethodNode methode(ClassNode kn, String name, String desc) {
      for (MethodNode m : kn.methods)
         if (m.name.equals(name) && m.desc.equals(desc)) return m;
      return null;
   }

   static boolean hat(ClassNode kn, String name, String desc) {
      return methode(kn, name, desc) != null;
   }

   /** Nächste echte Instruktion (Labels/Frames/Zeilennummern überspringen). */
   static AbstractInsnNode nx(AbstractInsnNode i) {
      // Null input gives null. Labels, frames and line numbers have negative opcodes.
      AbstractInsnNode n = (i == null) ? null : i.getNext();
      while (n != null && n.getOpcode() < 0) n = n.getNext();
      return n;
   }

   static MethodInsnNode aufruf(int opc, String owner, String name, String desc) {
      return new MethodInsnNode(opc, owner, name, desc, opc == INVOKEINTERFACE);
   }

   /**
    * Rahmen mit den lokalen Variablen des Methodenanfangs (this und Parameter)
    * und leerem Stapel, für Sprungziele in eingefügtem Code.
    */
   static FrameNode anfangsRahmen(ClassNode kn, MethodNode m) {
      List<Object> typen = new ArrayList<>();
      if ((m.access & ACC_STATIC) == 0) {
         // In Konstruktoren ist this vor dem super()-Aufruf noch uninitialisiert.
         typen.add(m.name.equals("<init>") ? UNINITIALIZED_THIS : kn.name);
      }
      for (Type t : Type.getArgumentTypes(m.desc)) typen.add(rahmenTyp(t));
      // The stack is empty, so this frame only fits places where the stack is empty, such as the
      // method start.
      return new FrameNode(F_NEW, typen.size(), typen.toArray(), 0, new Object[0]);
   }

   static Object rahmenTyp(Type t) {
      return switch (t.getSort()) {
         // In frames the JVM treats boolean, byte, char and short as INTEGER.
         case Type.BOOLEAN, Type.BYTE, Type.CHAR, Type.SHORT, Type.INT -> INTEGER;
         case Type.FLOAT -> FLOAT;
         case Type.LONG -> LONG;
         case Type.DOUBLE -> DOUBLE;
         default -> t.getInternalName(); // Referenz: Klasse oder Array-Deskriptor
      };
   }

   // Typgerechte Lade-/Speicherbefehle
   static int ladeOp(Type t)    { return t.getOpcode(ILOAD);  }
   static int speicherOp(Type t){ return t.getOpcode(ISTORE); }

   /**
    * Legt eine Überladung mit einem zusätzlichen letzten Parameter vom Typ
    * {@code neu} an, deren Rumpf der alten Methode entspricht. Die alte Methode
    * reicht danach nur noch an die Überladung weiter und übergibt dabei den Wert,
    * den {@code wert} auf den Stapel legt.
    */
   static MethodNode verlaengern(ClassNode kn, MethodNode alt, Type neu, AbstractInsnNode wert) {
      Type[] argT = Type.getArgumentTypes(alt.desc);
      Type[] argN = Arrays.copyOf(argT, argT.length + 1);
      argN[argT.length] = neu;
      String ndesc = Type.getMethodDescriptor(Type.getReturnType(alt.desc), argN);
      // This makes the method repeatable: if the overload already exists, it is returned and the
      // old method is left untouched.
      if (hat(kn, alt.name, ndesc)) return methode(kn, alt.name, ndesc);
      MethodNode m = new MethodNode(alt.access, alt.name, ndesc, null,
            alt.exceptions == null ? null : alt.exceptions.toArray(new String[0]));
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
      for (AbstractInsnNode i : m.instructions) {
         if (i instanceof VarInsnNode v && v.var >= erster) {
            v.var += groesse;
         } else if (i instanceof IincInsnNode inc && inc.var >= erster) {
            inc.var += groesse;
         } else if (i instanceof FrameNode fr && (fr.type == F_NEW || fr.type == F_FULL)
               && fr.local != null && fr.local.size() >= rahmenIx) {
            List<Object> loc = new ArrayList<>(fr.local);
            loc.add(rahmenIx, rahmenTyp(neu));
            fr.local = loc;
         }
      }
      if (m.localVariables != null)
         for (LocalVariableNode lv : m.localVariables)
            if (lv.index >= erster) lv.index += groesse;
      // The parameter count has changed, so per-parameter data copied from the old method would no
      // longer line up.
      m.visibleAnnotations = null;
      m.invisibleAnnotations = null;
      m.visibleParameterAnnotations = null;
      m.invisibleParameterAnnotations = null;
      m.parameters = null;
      m.maxLocals = alt.maxLocals + groesse;
      m.maxStack = alt.maxStack;
      InsnList weiter = new InsnList();
      int ix = 0;
      if ((alt.access & ACC_STATIC) == 0) weiter.add(new VarInsnNode(ALOAD, ix++));
      for (Type t : argT) {
         weiter.add(new VarInsnNode(ladeOp(t), ix));
         ix += t.getSize();
      }
      // An ASM node can belong to only one InsnList, so every call needs its own fresh wert node.
      weiter.add(wert);
      // Static methods use INVOKESTATIC and private ones INVOKESPECIAL. Every other method uses
      // INVOKEVIRTUAL, so overrides of the new overload are dispatched.
      weiter.add(aufruf((alt.access & ACC_STATIC) != 0 ? INVOKESTATIC
            : (alt.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL,
            kn.name, alt.name, ndesc));
      weiter.add(new InsnNode(Type.getReturnType(alt.desc).getOpcode(IRETURN)));
      alt.instructions = weiter;
      // The old handlers and local-variable entries point at labels that are no longer in the new
      // body.
      alt.tryCatchBlocks = new ArrayList<>();
      alt.localVariables = null;
      // ix is exactly this plus the parameter slots. The forwarding body has no other locals.
      alt.maxLocals = ix;
      // ix covers this and all arguments. The extra 2 leaves room for wert even if it is a long or
      // a double.
      alt.maxStack = ix + 2;
      kn.methods.add(m);
      return m;
   }

   // =============================================== BowItem.releaseUsing
   /** Spannzeit nach dem Spannen durch EventHooks.onArrowLoose laufen lassen. */
   static void bogen(ClassNode k) {
      MethodNode m = methode(k, "releaseUsing",
            "(L" + IS + ";L" + LV + ";L" + LE + ";I)Z");
      if (m == null) return;
      int hand = -1;
      for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
         // erst die Variable des Spielers suchen, dann die Stelle, an der die
         // Spannzeit gespeichert wird
         if (hand < 0 && i instanceof TypeInsnNode ti && ti.getOpcode() == CHECKCAST
               && ti.desc.equals(PL) && nx(ti) instanceof VarInsnNode st
               && st.getOpcode() == ASTORE) hand = st.var;
         // The pattern is getUseDuration, any one instruction, ISUB, then ISTORE. The variable
         // written by that ISTORE is taken as the charge time.
         if (hand >= 0 && i instanceof MethodInsnNode mi
               && mi.name.equals("getUseDuration") && nx(i) != null
               && nx(nx(i)) != null && nx(nx(i)).getOpcode() == ISUB
               && nx(nx(nx(i))) instanceof VarInsnNode w
               && w.getOpcode() == ISTORE) {
            InsnList ein = new InsnList();
            ein.add(new VarInsnNode(ALOAD, 1));          // stack
            ein.add(new VarInsnNode(ALOAD, 2));          // level
            ein.add(new VarInsnNode(ALOAD, hand));       // Spieler
            ein.add(new VarInsnNode(ILOAD, w.var));      // Spannzeit
            ein.add(aufruf(INVOKESTATIC, EH, "onArrowLoose",
                  "(L" + IS + ";L" + LV + ";L" + PL + ";I)I"));
            // The result is clamped to at least -1. For example, -5 becomes -1 and 20 stays 20.
            ein.add(new InsnNode(ICONST_M1));      // untere Schranke
            ein.add(aufruf(INVOKESTATIC, "java/lang/Math", "max",
                  "(II)I"));
            ein.add(new VarInsnNode(ISTORE, w.var));
            // The code is inserted after the store, so the hook sees the value just computed and
            // its result overwrites it. Only the first matching place is changed.
            m.instructions.insert(w, ein);
            LOG.accept("Umformen: BowItem.releaseUsing -> ArrowLooseEvent");
            return;
         }
      }
      LOG.accept("Umformen: BowItem.releaseUsing Stelle nicht gefunden");
   }

   // ================================ AbstractContainerMenu
   /** Am Methodenanfang: ist das Ereignis abgebrochen, dessen Ergebnis zurückgeben. */
   static void stapelnAuf(ClassNode k) {
      MethodNode m = methode(k, "tryItemClickBehaviourOverride",
            "(L" + PL + ";Lnet/minecraft/world/inventory/ClickAction;"
            + "Lnet/minecraft/world/inventory/Slot;L" + IS + ";L" + IS + ";)Z");
      if (m == null) return;
      // A new slot behind all existing locals; the event takes one slot.
      int ev = m.maxLocals++;
      InsnList umw = new InsnList();
      // The order matches the parameters of onItemStackedOn. Slots 1 to 5 are the parameters of
      // the instance method.
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 5));   // carried
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 4));   // slotItem
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 3));   // slot
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 2));   // action
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 1));   // player
      // this is consumed by createCarriedSlotAccess, which leaves the SlotAccess as the last
      // argument.
      umw.add(new org.objectweb.asm.tree.VarInsnNode(ALOAD, 0));   // menu
      umw.add(aufruf(182, k.name, "createCarriedSlotAccess",
              "()Lnet/minecraft/world/entity/SlotAccess;"));
      umw.add(aufruf(184, CH,
            "onItemStackedOn",
            "(L" + IS + ";L" + IS + ";L" + "net/minecraft/world/inventory/Slot;"
            + "Lnet/minecraft/world/inventory/ClickAction;L" + "net/minecraft/world/entity/player/Player;"
            + "Lnet/minecraft/world/entity/SlotAccess;)"
            + "L" + STAPEL + ";"));
      // The event is stored so it can be read a second time after the branch.
      umw.add(new VarInsnNode(ASTORE, ev));
      umw.add(new VarInsnNode(ALOAD, ev));
      umw.add(aufruf(182, STAPEL, "isCanceled", "()Z"));
      LabelNode ende = new LabelNode();
      umw.add(new JumpInsnNode(IFEQ, ende));
      umw.add(new VarInsnNode(ALOAD, ev));
      umw.add(aufruf(182, STAPEL,
            "getCancellationResult", "()Z"));
      umw.add(new InsnNode(IRETURN));
      umw.add(ende);
      // The label is a jump target and needs a frame. At the method start only this and the
      // parameters are defined, and the stack is empty.
      umw.add(anfangsRahmen(k, m));
      m.instructions.insert(umw);
      LOG.accept("Umformen: AbstractContainerMenu.tryItemClickBehaviourOverride -> ItemStackedOnOtherEvent");
   }

   // ======================================== ServerPlayerGameMode
   /** Am Methodenanfang: ist das BreakBlockEvent abgebrochen, false zurückgeben. */
   static void abbauen(ClassNode k) {
      MethodNode m = methode(k, "destroyBlock", "(L" + BP + ";)Z");
      if (m == null) return;
      // fireBlockBreak(this.level, this.gameModeForPlayer, this.player, pos, ...)
      InsnList umw = new InsnList();
      // The stack order is level, game mode, player, pos and state, which matches the
      // fireBlockBreak descriptor.
      umw.add(new VarInsnNode(ALOAD, 0));
      umw.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "level", "L" + SL + ";"));
      umw.add(new VarInsnNode(ALOAD, 0));
      umw.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "gameModeForPlayer", "Lnet/minecraft/world/level/GameType;"));
      umw.add(new VarInsnNode(ALOAD, 0));
      umw.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD,
            k.name, "player", "L" + SP + ";"));
      umw.add(new VarInsnNode(ALOAD, 1));
      // BlockState nachschlagen: this.level.getBlockState(pos)
      umw.add(new VarInsnNode(ALOAD, 0));
      umw.add(new org.objectweb.asm.tree.FieldInsnNode(GETFIELD, k.name, "level", "L"
            + SL + ";"));
      umw.add(new VarInsnNode(ALOAD, 1));
      umw.add(aufruf(182, SL, "getBlockState",
            "(L" + BP + ";)L" + "net/minecraft/world/level/block/state/BlockState" + ";"));
      umw.add(aufruf(184, CH,
            "fireBlockBreak",
            "(L" + LV + ";Lnet/minecraft/world/level/GameType;"
            + "L" + "net/minecraft/world/entity/player/Player" + ";L" + BP + ";"
            + "L" + "net/minecraft/world/level/block/state/BlockState" + ";)"
            + "L" + BRUCH + ";"));
      // The event is not kept; only its cancel flag is used.
      umw.add(aufruf(182, BRUCH, "isCanceled", "()Z"));
      LabelNode ok = new LabelNode();
      // nicht abgebrochen: normal weiter
      umw.add(new JumpInsnNode(IFEQ, ok));
      // A cancelled break returns false before any original code runs.
      umw.add(new InsnNode(ICONST_0));
      umw.add(new InsnNode(IRETURN));
      umw.add(ok);
      umw.add(anfangsRahmen(k, m));
      m.instructions.insert(umw);
      LOG.accept("Umformen: ServerPlayerGameMode.destroyBlock -> BreakBlockEvent");
   }

   // ==================================== FirstPersonHandsAndItemsRenderer
   /** Jeder Aufruf von submitArmWithItem fragt vorher ClientHooks.renderSpecificFirstPersonHand. */
   static void haende(ClassNode k) {
      String sp = "net/minecraft/client/renderer/state/level/PlayerRenderState";
      String sq = "net/minecraft/client/renderer/state/level/FirstPersonHandsAndItemsRenderState";
      String desc = "(L" + sp + ";L" + sq + ";FFLnet/minecraft/world/InteractionHand;"
            + "FLnet/minecraft/world/item/ItemStack;FLcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V";
      MethodNode f = methode(k, "submitHandsWithItems",
            "(FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;L"
            + sp + ";L" + sq + ";)V");
      if (f == null || !hat(k, "submitArmWithItem", desc)) return;
      // Hilfsmethode (this, boolean, Argumente...): ruft submitArmWithItem nur,
      // wenn der Haken die Hand nicht selbst gezeichnet hat
      String mdesc = "(L" + k.name + ";Z" + desc.substring(1);
      if (!hat(k, "neofab$armWennNicht", mdesc)) {
         MethodNode selbstwacht = new MethodNode(ACC_PRIVATE | ACC_SYNTHETIC | ACC_STATIC,
               "neofab$armWennNicht", mdesc, null, null);
         LabelNode ende = new LabelNode();
         // A non-zero hook result skips the arm call.
         selbstwacht.instructions.add(new VarInsnNode(ILOAD, 1));
         selbstwacht.instructions.add(new JumpInsnNode(IFNE, ende));
         selbstwacht.instructions.add(new VarInsnNode(ALOAD, 0));
         // Slot 0 holds the receiver and slot 1 the boolean, so the original arguments start at 2.
         int ix = 2;
         for (Type t : Type.getArgumentTypes(desc)) {
            selbstwacht.instructions.add(new VarInsnNode(ladeOp(t), ix));
            ix += t.getSize();
         }
         selbstwacht.instructions.add(aufruf(182, k.name, "submitArmWithItem", desc));
         selbstwacht.instructions.add(ende);
         selbstwacht.instructions.add(anfangsRahmen(k, selbstwacht));
         selbstwacht.instructions.add(new InsnNode(RETURN));
         selbstwacht.maxLocals = ix;
         // The call pushes the receiver plus all argument slots, which is ix - 1. ix is therefore
         // enough.
         selbstwacht.maxStack = ix;
         k.methods.add(selbstwacht);
      }
      int n = 0;
      // toArray takes a copy, because the list is changed while the loop runs.
      for (AbstractInsnNode i : f.instructions.toArray()) {
         if (!(i instanceof MethodInsnNode mi)
               || !mi.owner.equals(k.name)
               || !mi.name.equals("submitArmWithItem") || !mi.desc.equals(desc)) continue;
         Type[] argT = Type.getArgumentTypes(desc);
         // Every matched call site gets its own fresh slots behind all existing locals, so
         // maxLocals grows at each site. With the 11 one-slot arguments of desc, that is 11 slots
         // per site.
         int bas = f.maxLocals;                 // neue Variablen hinter den vorhandenen
         int[] slot = new int[argT.length];
         int frei = bas;
         for (int j = 0; j < argT.length; j++) { slot[j] = frei; frei += argT[j].getSize(); }
         f.maxLocals = frei;
         InsnList pflock = new InsnList();
         // Argumente vom Stapel in die neuen Variablen; this bleibt liegen
         for (int j = argT.length - 1; j >= 0; j--)
            pflock.add(new VarInsnNode(speicherOp(argT[j]), slot[j]));
         pflock.add(new VarInsnNode(ALOAD, slot[4]));    // InteractionHand
         pflock.add(new VarInsnNode(ALOAD, slot[8]));    // PoseStack
         pflock.add(new VarInsnNode(ALOAD, slot[9]));    // SubmitNodeCollector
         pflock.add(new VarInsnNode(ALOAD, slot[0]));    // PlayerRenderState
         pflock.add(new VarInsnNode(FLOAD, slot[2]));
         pflock.add(new VarInsnNode(FLOAD, slot[3]));
         pflock.add(new VarInsnNode(FLOAD, slot[5]));
         pflock.add(new VarInsnNode(FLOAD, slot[7]));
         pflock.add(new VarInsnNode(ALOAD, slot[6]));    // ItemStack
         pflock.add(aufruf(184, KH, "renderSpecificFirstPersonHand",
               "(Lnet/minecraft/world/InteractionHand;"
               + "Lcom/mojang/blaze3d/vertex/PoseStack;"
               + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
               + "L" + "net/minecraft/client/renderer/state/level/PlayerRenderState" + ";"
               + "FFFFLnet/minecraft/world/item/ItemStack;)Z"));
         // After this reload the stack holds the receiver, the hook's boolean and all arguments,
         // which matches the parameter order of mdesc.
         for (int j = 0; j < argT.length; j++)
            pflock.add(new VarInsnNode(ladeOp(argT[j]), slot[j]));
         // der ursprüngliche Arm-Aufruf läuft über die Hilfsmethode
         pflock.add(aufruf(184, k.name, "neofab$armWennNicht", mdesc));
         // Inserting after i and then removing i replaces the original call in place.
         f.instructions.insert(i, pflock);
         f.instructions.remove(i);
         n++;
      }
      // This is raised once for the whole method, however many call sites were replaced.
      f.maxStack = f.maxStack + 4;
      LOG.accept("Umformen: FirstPersonHandsAndItemsRenderer.submitHandsWithItems -> " + n + " Hand-Haken");
   }

   // ====================================== AbstractFurnaceBlockEntity
   /**
    * Feld recipeType anlegen und in den Konstruktoren mit RecipeType-Parameter
    * nach dem super()-Aufruf setzen; dazu die Überladung setItem(int, ItemStack, boolean).
    */
   static void ofen(ClassNode k) {
      String td = "Lnet/minecraft/world/item/crafting/RecipeType;";
      // Field and constructor changes happen only when the field is missing, so a second pass adds
      // nothing twice.
      if (k.fields.stream().noneMatch(f -> f.name.equals("recipeType"))) {
         k.fields.add(new org.objectweb.asm.tree.FieldNode(ACC_PROTECTED, "recipeType", td, null, null));
         for (MethodNode m : k.methods) {
            // Only constructors whose last parameter is a RecipeType are changed.
            if (!m.name.equals("<init>") || !m.desc.endsWith(td + ")V")) continue;
            // Starts at 1 for this. Example: (BlockEntityType, BlockPos, BlockState, RecipeType)
            // gives rx = 4.
            int rx = 1;
            for (Type at : Type.getArgumentTypes(m.desc)) {
               if (at.getDescriptor().equals(td)) break;
               rx += at.getSize();
            }
            // Only a call to the direct superclass constructor matches, and only the first one.
            // The field is set after it, once this is initialized.
            for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext())
               if (i instanceof MethodInsnNode mi
                     && mi.getOpcode() == INVOKESPECIAL && mi.name.equals("<init>")
                     && mi.owner.equals(k.superName)) {
                  InsnList ein2 = new InsnList();
                  ein2.add(new VarInsnNode(ALOAD, 0));
                  ein2.add(new VarInsnNode(ALOAD, rx));
                  ein2.add(new org.objectweb.asm.tree.FieldInsnNode(
                        PUTFIELD, k.name, "recipeType", td));
                  m.instructions.insert(mi, ein2);
                  break;
               }
         }
      }
      MethodNode set = methode(k, "setItem", "(ILnet/minecraft/world/item/ItemStack;)V");
      if (set != null) verlaengern(k, set, Type.BOOLEAN_TYPE, new InsnNode(ICONST_0));
      LOG.accept("Umformen: AbstractFurnaceBlockEntity -> recipeType, setItem(int, ItemStack, boolean)");
   }

   // ================================ LivingEntity
   /** Überladung setItemSlot(EquipmentSlot, ItemStack, boolean); die alte gibt false weiter. */
   static void ausruestung(ClassNode k) {
      MethodNode m = methode(k, "setItemSlot",
            "(Lnet/minecraft/world/entity/EquipmentSlot;L" + IS + ";)V");
      if (m == null || (m.access & ACC_ABSTRACT) != 0) return;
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
      String minderwort = "(L" + BP + ";L" + chunk + ";L" + BS + ";L" + BS + ";II)V";
      MethodNode mw = methode(k, "setBlock", "(L" + BP + ";L" + BS + ";II)Z");
      // The method is added only once. If it already exists, setBlock is left unchanged as well.
      if (mw == null || hat(k, "markAndNotifyBlock", minderwort)) return;
      MethodNode bote = new MethodNode(ACC_PUBLIC, "markAndNotifyBlock", minderwort, null, null);
      bote.instructions.add(new InsnNode(RETURN));
      // 7 = this plus six one-slot parameters.
      bote.maxLocals = 7; bote.maxStack = 0;
      k.methods.add(bote);
      int mslot = -1;
      for (AbstractInsnNode i = mw.instructions.getFirst(); i != null; i = i.getNext()) {
         if (i instanceof MethodInsnNode ci && ci.name.equals("getChunkAt")
               && ci.desc.equals("(L" + BP + ";)L" + chunk + ";")
               && nx(i) instanceof VarInsnNode st && st.getOpcode() == ASTORE) mslot = st.var;
         // The pattern is: the setBlockState result is stored, loaded again and tested with
         // IFNULL. This needs the chunk variable found earlier.
         if (mslot >= 0 && i instanceof MethodInsnNode sc && sc.owner.equals(chunk)
               && sc.name.equals("setBlockState")
               && nx(i) instanceof VarInsnNode aloc && aloc.getOpcode() == ASTORE
               && nx(aloc) instanceof VarInsnNode geladen && geladen.var == aloc.var
               && nx(geladen) instanceof JumpInsnNode ifnull && ifnull.getOpcode() == IFNULL) {
            // markAndNotifyBlock(pos, chunk, alterState, neuerState, flags, recursionLeft)
            InsnList ein = new InsnList();
            ein.add(new VarInsnNode(ALOAD, 0));
            ein.add(new VarInsnNode(ALOAD, 1));
            ein.add(new VarInsnNode(ALOAD, mslot));
            ein.add(new VarInsnNode(ALOAD, aloc.var));
            ein.add(new VarInsnNode(ALOAD, 2));
            ein.add(new VarInsnNode(ILOAD, 3));
            ein.add(new VarInsnNode(ILOAD, 4));
            ein.add(aufruf(INVOKEVIRTUAL, k.name,
                  "markAndNotifyBlock", minderwort));
            // Placed on the fall-through path of IFNULL, so it runs only when setBlockState
            // returned non-null.
            mw.instructions.insert(ifnull, ein);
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
      String cons = "Ljava/util/function/Consumer;";
      String boten = "(IL" + SL + ";L" + SP + ";" + cons + ")V";
      String sl2 = "(IL" + SL + ";L" + LE + ";" + cons + ")V";
      String f = "(IL" + SL + ";L" + SP + ";)I";
      String li = "(IL" + SL + ";L" + LE + ";)I";
      String ap = "(ILnet/minecraft/server/level/ServerPlayer;" + cons + ")V";
      String al = "(ILnet/minecraft/world/entity/LivingEntity;" + cons + ")V";

      MethodNode mw = methode(k, "hurtAndBreak", boten);
      // All three methods have to be present and the LivingEntity version must not exist yet.
      // Otherwise nothing is changed.
      if (mw == null || hat(k, "hurtAndBreak", sl2)
            || !hat(k, "processDurabilityChange", f)
            || !hat(k, "applyDamage", ap)) return;
      String li2 = "(L" + LE + ";)L" + SP + ";";
      MethodNode m1 = new MethodNode(ACC_PRIVATE, "processDurabilityChange", li, null, null);
      m1.instructions.add(new VarInsnNode(ALOAD, 0));
      m1.instructions.add(new VarInsnNode(ILOAD, 1));
      m1.instructions.add(new VarInsnNode(ALOAD, 2));
      m1.instructions.add(new VarInsnNode(ALOAD, 3));
      m1.instructions.add(aufruf(INVOKESTATIC, HK, "alsSpieler", li2));
      m1.instructions.add(aufruf(INVOKEVIRTUAL, k.name,
            "processDurabilityChange", f));
      m1.instructions.add(new InsnNode(IRETURN));
      // this, int, level and entity: four slots. alsSpieler turns the LivingEntity into the
      // ServerPlayer the original expects.
      m1.maxLocals = 4; m1.maxStack = 4;
      MethodNode m2 = new MethodNode(ACC_PRIVATE, "applyDamage", al, null, null);
      // Bricht der Stapel eines Spielers, hoert PlayerDestroyItemEvent davon, bevor er schrumpft.
      m2.instructions.add(new VarInsnNode(ALOAD, 0));
      m2.instructions.add(new VarInsnNode(ILOAD, 1));
      m2.instructions.add(new VarInsnNode(ALOAD, 2));
      m2.instructions.add(aufruf(INVOKESTATIC, HK, "zerbricht", "(L" + k.name + ";IL" + LE + ";)V"));
      m2.instructions.add(new VarInsnNode(ALOAD, 0));
      m2.instructions.add(new VarInsnNode(ILOAD, 1));
      m2.instructions.add(new VarInsnNode(ALOAD, 2));
      m2.instructions.add(aufruf(INVOKESTATIC, HK, "alsSpieler", li2));
      m2.instructions.add(new VarInsnNode(ALOAD, 3));
      m2.instructions.add(aufruf(INVOKEVIRTUAL, k.name,
            "applyDamage", ap));
      m2.instructions.add(new InsnNode(RETURN));
      m2.maxLocals = 4; m2.maxStack = 4;
      MethodNode m3 = new MethodNode(mw.access, "hurtAndBreak", sl2, null, null);
      mw.accept(m3);
      m3.access = mw.access; m3.name = "hurtAndBreak"; m3.desc = sl2;
      m3.signature = null; m3.visibleAnnotations = null;
      m3.invisibleAnnotations = null;
      m3.parameters = null;
      m3.localVariables = null;
      int eff = 0;
      for (AbstractInsnNode i = m3.instructions.getFirst(); i != null; i = i.getNext()) {
         if (i instanceof MethodInsnNode mi && mi.owner.equals(k.name)
               && mi.name.equals("processDurabilityChange") && mi.desc.equals(f)) {
            mi.desc = li; eff++;
         } else if (i instanceof MethodInsnNode mi && mi.owner.equals(k.name)
               && mi.name.equals("applyDamage") && mi.desc.equals(ap)) {
            mi.desc = al; eff++;
         } else if (i instanceof MethodInsnNode mi
               && mi.owner.equals("net/minecraft/server/level/ServerPlayer")) {
            // Any ServerPlayer call in the body forces eff away from 2, which blocks the change.
            eff = -100;   // Aufruf auf ServerPlayer: Kopie wäre ungültig, nicht umformen
         } else if (i instanceof FrameNode fr && fr.local != null
               && fr.local.size() > 3 && "net/minecraft/server/level/ServerPlayer".equals(fr.local.get(3))) {
            // der Entity-Parameter ist in der Kopie ein LivingEntity
            List<Object> loc = new ArrayList<>(fr.local);
            loc.set(3, LE);
            fr.local = loc;
         }
      }
      InsnList gemeine_l = new InsnList();
      gemeine_l.add(new VarInsnNode(ALOAD, 0));
      gemeine_l.add(new VarInsnNode(ILOAD, 1));
      gemeine_l.add(new VarInsnNode(ALOAD, 2));
      gemeine_l.add(new VarInsnNode(ALOAD, 3));
      gemeine_l.add(new VarInsnNode(ALOAD, 4));
      gemeine_l.add(aufruf(INVOKEVIRTUAL, k.name, "hurtAndBreak", sl2));
      gemeine_l.add(new InsnNode(RETURN));
      // Exactly two retargeted calls are needed, for example one to each helper. Up to this point
      // only the unattached copy has been changed, so returning leaves the class as it was.
      if (eff != 2) {
         // unerwartete Form: lieber unverändert lassen als halb umbauen
         LOG.accept("Umformen: ItemStack.hurtAndBreak unerwartete Form ("
               + eff + "), nicht umgeformt");
         return;
      }
      mw.instructions = gemeine_l;
      mw.tryCatchBlocks = new ArrayList<>();
      mw.localVariables = null;
      // These are the five one-slot locals of the forwarding body.
      mw.maxLocals = 5;    // this, int, level, player, consumer
      mw.maxStack   = 5;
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
      MethodNode m = methode(k, "attack", "(L" + EN + ";)V");
      if (m == null) return;
      AbstractInsnNode store = m.instructions.getFirst();
      MethodInsnNode losung = null;
      for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
         // Only the first call to canCriticalAttack is used, whatever its owner or descriptor.
         if (!(i instanceof MethodInsnNode mi) || !mi.name.equals("canCriticalAttack")) continue;
         losung = mi;
         // die Stelle, an der das Ergebnis gespeichert wird
         for (store = losung; store != null
               && (!(store instanceof VarInsnNode vs) || vs.getOpcode() != ISTORE);
               store = store.getNext()) { }
         break;
      }
      if (losung == null || store == null) { LOG.accept("Umformen: Player.attack canCriticalAttack nicht gefunden"); return; }
      // The loop above stops only at an ISTORE VarInsnNode or at null, and null has already
      // returned, so the cast holds.
      int bsp = ((VarInsnNode) store).var;
      // The event is kept in a new slot so its multiplier can be read later in the method.
      int gekriebelt = m.maxLocals++;
      InsnList ein3 = new InsnList();
      ein3.add(new VarInsnNode(ALOAD, 0));
      ein3.add(new VarInsnNode(ALOAD, 1));
      ein3.add(new VarInsnNode(ILOAD, bsp));
      ein3.add(aufruf(INVOKESTATIC, HK, "kritisch",
            "(L" + PL + ";L" + EN + ";Z)L" + CRIT + ";"));
      ein3.add(new VarInsnNode(ASTORE, gekriebelt));
      ein3.add(new VarInsnNode(ALOAD, gekriebelt));
      ein3.add(aufruf(INVOKEVIRTUAL, CRIT, "isCriticalHit", "()Z"));
      ein3.add(new VarInsnNode(ISTORE, bsp));
      m.instructions.insert(store, ein3);
      // nach dem Einfügen ist ein3 leer; die Suche beginnt daher beim Speicherbefehl
      AbstractInsnNode anker = ein3.getLast() == null ? store : store.getNext();
      for (AbstractInsnNode i = anker; i != null; i = i.getNext()) {
         // Only a 1.5f constant that is directly followed by FMUL (labels and frames aside) is
         // replaced. The event multiplier takes its place on the stack.
         if (i instanceof LdcInsnNode ld && Float.valueOf(1.5f).equals(ld.cst)
               && nx(i) != null && nx(i).getOpcode() == FMUL) {
            InsnList gnade = new InsnList();
            gnade.add(new VarInsnNode(ALOAD, gekriebelt));
            gnade.add(aufruf(INVOKEVIRTUAL, CRIT,
                  "getDamageMultiplier", "()F"));
            m.instructions.insert(i, gnade);
            m.instructions.remove(i);
            LOG.accept("Umformen: Player.attack -> CriticalHitEvent");
            return;
         }
      }
      LOG.accept("Umformen: Player.attack Multiplikator 1.5 nicht gefunden");
   }


}
