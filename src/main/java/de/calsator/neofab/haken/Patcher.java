/*
 * Rewrites the bytecode of game classes while Mixin prepares them, so that they call the damage,
 * death and attack hooks and pick up enum extensions. The plugin's preApply and a Mixin extension
 * registered by erweiterungAnmelden both hand each class to patchen, and the two sets ERLEDIGT and
 * UMGEFORMT make each step run once per class name. patchen sends Umformen targets to Umformen,
 * other non-target classes listed by EnumErweiterung to enumErweitern, and LivingEntity, Player
 * and ServerPlayer to their method patchers. The injected code passes a DamageContainer from Haken
 * to CommonHooks: hurtServer opens one with Haken.beginn and closes it with Haken.ende before
 * every return it covers, and the actuallyHurt hooks fetch it again through Haken.behaelter.
 */
package de.calsator.neofab.haken;

import de.calsator.neofab.EnumErweiterung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.ext.Extensions;
import org.spongepowered.asm.mixin.transformer.ext.IExtension;
import org.spongepowered.asm.mixin.transformer.ext.ITargetClassContext;

/**
 * Baut die Hakenstellen der Schadensmechanik und die Enum-Erweiterungen
 * per Bytecode-Umformung in die Zielklassen ein.
 */
public class Patcher implements IMixinConfigPlugin {

    /**
     * Internal names use slashes because they go straight into owner fields and type descriptors
     * of ASM instruction nodes.
     */
    static final String LE = "net/minecraft/world/entity/LivingEntity";

    static final String DS = "net/minecraft/world/damagesource/DamageSource";

    static final String SL = "net/minecraft/server/level/ServerLevel";

    static final String DC = "de/calsator/neofab/neoforge/common/damagesource/DamageContainer";

    static final String CH = "de/calsator/neofab/neoforge/common/CommonHooks";

    static final String HK = "de/calsator/neofab/haken/Haken";

    /**
     * Builds the parameter list "(LServerLevel;LDamageSource;F)" without a return type, the same
     * parameter order that behaelter assumes for local slots 1 to 3.
     */
    static final String HURT = "(L" + SL + ";L" + DS + ";F)";

    /**
     * Only classes in this set reach the hook switch in patchen; any other class can only get an
     * enum extension.
     */
    static final Set<String> ZIELE = Set.of(LE, "net/minecraft/world/entity/player/Player",
            "net/minecraft/server/level/ServerPlayer");

    @Override
    public void onLoad(String mixinPackage) { erweiterungAnmelden();
        // Reads the enum target list early inside a try, so that a failure is logged at load
        // instead of escaping from onLoad; patchen reads the list again for each class.
        try {EnumErweiterung.ziele();} catch (Throwable e) {
            LoggerFactory.getLogger("B7NeoFab/Patcher").error("Enum-Erweiterungen nicht lesbar", e);
        }
    }

    /**
     * Haengt einmalig eine Mixin-Erweiterung ein, die jede Zielklasse vor dem Anwenden an {@link #patchen} gibt.
     */
    static synchronized void erweiterungAnmelden() {
        // The method is synchronized and checks the flag first, so onLoad and acceptTargets can
        // both call it without adding the extension twice.
        if (angemeldet) { return; }
        // If no active transformer exists yet, the method returns without setting the flag, so the
        // later call from acceptTargets gets another chance to register.
        if (!(MixinEnvironment.getCurrentEnvironment().getActiveTransformer() instanceof IMixinTransformer tf)) { return; }
        if (!(tf.getExtensions() instanceof Extensions ext)) { return; }
        ext.add(new IExtension() {
            @Override public boolean checkActive(MixinEnvironment environment) { return true; }
            // The extension's preApply sends every target class that Mixin prepares to patchen,
            // including classes for which this plugin's own preApply is not called.
            @Override public void preApply(ITargetClassContext context) { patchen(context.getClassNode()); }
            @Override public void postApply(ITargetClassContext context) {}
            @Override public void export(MixinEnvironment environment, String name, boolean force, ClassNode classNode) {}
        });
        // Selects the extensions again for the current environment so that the one just added,
        // whose checkActive always returns true, becomes active.
        ext.select(MixinEnvironment.getCurrentEnvironment());
        angemeldet = true;
        log("Mixin-Erweiterung angemeldet");
    }

    /**
     * Volatile so that a thread reading the flag sees a value written under the lock by another
     * thread.
     */
    private static volatile boolean angemeldet;

    @Override public String getRefMapperConfig() { return null; }
    /**
     * No mixin is filtered out, and getMixins returning null adds no mixins beyond the
     * configuration.
     */
    @Override public boolean shouldApplyMixin(String target, String mixin) { return true; }
    /**
     * Retries the registration in case onLoad ran before a transformer was available.
     */
    @Override public void acceptTargets(Set<String> my, Set<String> other) { erweiterungAnmelden(); }
    @Override public List<String> getMixins() { return null; }
    @Override public void postApply(String t, ClassNode n, String m, IMixinInfo i) {}

    @Override
    public void preApply(String target, ClassNode classNode, String mixin, IMixinInfo info) {
        patchen(classNode);
    }

    // Jede Klasse wird nur einmal behandelt, egal ob ueber Plugin oder Erweiterung.
    private static final Set<String> ERLEDIGT = Collections.synchronizedSet(new HashSet<>());
    /**
     * Kept separate from ERLEDIGT because one class can be both an Umformen target and a hook or
     * enum target, and each of these steps must run once.
     */
    private static final Set<String> UMGEFORMT = Collections.synchronizedSet(new HashSet<>());

    /**
     * Wendet Umformungen, Enum-Erweiterungen und Hakenstellen auf die passende Klasse an.
     */
    static void patchen(ClassNode classNode) {
        // The Umformen step runs first and for every class in its own list, whether or not the
        // class gets hooks later.
        if (Umformen.ZIELE.contains(classNode.name) && UMGEFORMT.add(classNode.name)) {
            Umformen.LOG = Patcher::log;
            Umformen.umformen(classNode);
        }
        if (!ZIELE.contains(classNode.name)) {
            // A class that is not a hook target but is listed as an enum target is extended once,
            // and then patchen returns.
            if (EnumErweiterung.ziele().contains(classNode.name) && ERLEDIGT.add(classNode.name)) {
                enumErweitern(classNode);
            }
            return;
        }
        // add returns false when the name is already present, so a second call through the other
        // entry point does nothing.
        if (!ERLEDIGT.add(classNode.name)) { return; }
        try {
            // Each class only gets the methods it declares: for example Player gets actuallyHurt,
            // die and attack, but not the field or hurtServer, which only LivingEntity receives.
            switch (classNode.name) {
                case LE:
                    lebewesenFeld(classNode);
                    hurtServer(classNode);
                    actuallyHurt(classNode);
                    die(classNode);
                    break;
                case "net/minecraft/world/entity/player/Player":
                    actuallyHurt(classNode);
                    die(classNode);
                    angriff(classNode);
                    break;
                case "net/minecraft/server/level/ServerPlayer":
                    die(classNode);
                    break;
            }
        } catch (RuntimeException e) {
            // A RuntimeException is logged and the class loads anyway; changes made before the
            // exception stay in the class.
            LoggerFactory.getLogger("B7NeoFab/Patcher").error("Hakenstellen in {} nicht eingebaut", classNode.name, e);
        }
    }

    /**
     * Ersetzt im statischen Initialisierer das $VALUES-Feld des Enums durch das von
     * {@code EnumErweiterung.erweitern} gelieferte Feld.
     */
    static void enumErweitern(ClassNode classNode) {
        try {
            // The enum's array type descriptor, for example "[La/B;" for the class a/B, which
            // identifies the values array without relying on the field name.
            String feld = "[L" + classNode.name + ";";
            MethodNode clinit = methode(classNode, "<clinit>", "()V");
            FieldInsnNode vorher = null;
            if (clinit != null) {
                // Walks the whole initializer and keeps the last PUTSTATIC of that array type into
                // this class, so the inserted code runs after the final assignment.
                for (AbstractInsnNode n : clinit.instructions.toArray()) {
                    if (n instanceof FieldInsnNode fin
                            && fin.getOpcode() == Opcodes.PUTSTATIC
                            && fin.owner.equals(classNode.name)
                            && fin.desc.equals(feld)) {
                        vorher = fin;  // das letzte $VALUES-Schreiben im Initialisierer
                    }
                }
            }
            // Without such a store nothing is inserted, and the enum stays unchanged.
            if (vorher == null) {
                LoggerFactory.getLogger("B7NeoFab/Patcher")
                        .error("Enum {}: kein $VALUES im Initialisierer", classNode.name);
                return;
            }
            InsnList ein = new InsnList();
            // The inserted code loads the array, passes it with a Lookup created inside the enum's
            // own initializer to EnumErweiterung.erweitern, casts the returned Object[] back to
            // the enum array type and stores it in the same field.
            ein.add(new FieldInsnNode(Opcodes.GETSTATIC, classNode.name, vorher.name, feld));
            ein.add(new MethodInsnNode(
                    Opcodes.INVOKESTATIC,
                    "java/lang/invoke/MethodHandles",
                    "lookup",
                    "()Ljava/lang/invoke/MethodHandles$Lookup;",
                    false));
            ein.add(new MethodInsnNode(
                    Opcodes.INVOKESTATIC,
                    "de/calsator/neofab/EnumErweiterung",
                    "erweitern",
                    "([Ljava/lang/Object;Ljava/lang/invoke/MethodHandles$Lookup;)[Ljava/lang/Object;",
                    false));
            ein.add(new TypeInsnNode(Opcodes.CHECKCAST, feld));
            ein.add(new FieldInsnNode(Opcodes.PUTSTATIC, classNode.name, vorher.name, feld));
            clinit.instructions.insert(vorher, ein);
            // At most the array and the Lookup are on the stack at the same time, so the stack
            // needs a depth of at least 2.
            clinit.maxStack = Math.max(clinit.maxStack, 2);
            log("Enum-Erweiterung eingebaut: " + classNode.name);
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("B7NeoFab/Patcher").error("Enum-Erweiterung in {} nicht eingebaut", classNode.name, e);
        }
    }

    /**
     * Returns the first method whose name and descriptor both match, or null; every caller then
     * returns without changes.
     */
    static MethodNode methode(ClassNode c, String name, String desc) {
        for (MethodNode m : c.methods) {
            if (m.name.equals(name) && m.desc.equals(desc)) { return m; }
        }
        return null;
    }

    static void log(String nachricht) { LoggerFactory.getLogger("B7NeoFab/Patcher").info(nachricht);}

    /**
     * Fuegt das Feld {@code damageContainers} hinzu, belegt es in jedem Konstruktor
     * nach dem Aufruf des Elternkonstruktors und macht es ueber {@link Stapelhalter} zugaenglich.
     */
    static void lebewesenFeld(ClassNode classNode) {
        // The field is only added when no field with that name exists, but the constructor code,
        // the interface and the getter below are added in any case.
        boolean vorhanden = classNode.fields.stream()
                .anyMatch(f -> f.name.equals("damageContainers"));
        if (!vorhanden) {
            classNode.fields.add(new FieldNode(
                    Opcodes.ACC_PROTECTED,
                    "damageContainers",
                    "Ljava/util/Stack;",
                    "Ljava/util/Stack<Lde/calsator/neofab/neoforge/common/damagesource/DamageContainer;>;",
                    null));
        }
        // In each constructor, the first INVOKESPECIAL of <init> on the superclass or on this
        // class marks the end of the parent or delegating constructor call.
        for (MethodNode m : classNode.methods) {
            if (!m.name.equals("<init>")) { continue; }
            for (AbstractInsnNode n : m.instructions.toArray()) {
                if (n instanceof MethodInsnNode min
                        && min.getOpcode() == Opcodes.INVOKESPECIAL
                        && min.name.equals("<init>")
                        && (min.owner.equals(classNode.superName) || min.owner.equals(classNode.name))) {
                    // bei this(...) belegt der aufgerufene Konstruktor das Feld
                    if (min.owner.equals(classNode.name)) { break; }
                    // Inserted directly after the parent constructor call: this.damageContainers =
                    // new Stack(), so every object created through a parent constructor call
                    // starts with an empty stack.
                    InsnList f = new InsnList();
                    f.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    f.add(new TypeInsnNode(Opcodes.NEW, "java/util/Stack"));
                    f.add(new InsnNode(Opcodes.DUP));
                    f.add(new MethodInsnNode(
                            Opcodes.INVOKESPECIAL,
                            "java/util/Stack",
                            "<init>",
                            "()V",
                            false));
                    f.add(new FieldInsnNode(
                            Opcodes.PUTFIELD,
                            classNode.name,
                            "damageContainers",
                            "Ljava/util/Stack;"));
                    m.instructions.insert(min, f);
                    break;
                }
            }
        }
        // The class is declared to implement Stapelhalter, and the generated public getter
        // neofab$stapel, which returns the field, implements the interface method.
        classNode.interfaces.add("de/calsator/neofab/haken/Stapelhalter");
        MethodNode getter = new MethodNode(
                Opcodes.ACC_PUBLIC,
                "neofab$stapel",
                "()Ljava/util/Stack;",
                null,
                null);
        getter.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        getter.instructions.add(new FieldInsnNode(
                Opcodes.GETFIELD,
                classNode.name,
                "damageContainers",
                "Ljava/util/Stack;"));
        getter.instructions.add(new InsnNode(Opcodes.ARETURN));
        // The getter only holds this, either on the stack or in local slot 0.
        getter.maxStack = 1;
        getter.maxLocals = 1;
        classNode.methods.add(getter);
    }

    /**
     * Befehle, die den aktuellen DamageContainer aus this, Schadensquelle (Slot 2)
     * und Schaden (Slot 3) holen.
     */
    static InsnList behaelter() {
        // Assumes the local layout of hurtServer and actuallyHurt (0 this, 1 ServerLevel, 2
        // DamageSource, 3 float amount). A new list is built on each call because ASM's insert
        // takes the instructions out of the list passed in, so one list cannot be inserted twice.
        InsnList befehle = new InsnList();
        befehle.add(new VarInsnNode(Opcodes.ALOAD, 0));
        befehle.add(new VarInsnNode(Opcodes.ALOAD, 2));
        befehle.add(new VarInsnNode(Opcodes.FLOAD, 3));
        befehle.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                HK,
                "behaelter",
                "(L" + LE + ";L" + DS + ";F)L" + DC + ";",
                false));
        return befehle;
    }

    /**
     * Baut in {@code LivingEntity.hurtServer} den Beginn des Schadensvorgangs samt
     * IncomingDamage, das Ende vor jedem Return und den Post-Haken nach actuallyHurt ein.
     */
    static void hurtServer(ClassNode classNode) {
        // Looked up by the full descriptor with a boolean result; a method under a different
        // signature is left untouched.
        MethodNode m = methode(classNode, "hurtServer",
                "(L" + SL + ";L" + DS + ";F)Z");
        if (m == null) {
            return;
        }
        // Einstieg: das ALOAD 0 vor dem Aufruf von isSleeping()
        AbstractInsnNode vor = null;
        // The anchor is the ALOAD 0 directly before isSleeping(), so the injected start runs
        // before the sleeping check and before the code that follows it.
        for (AbstractInsnNode n : m.instructions.toArray()) {
            if (n instanceof MethodInsnNode min
                    && min.name.equals("isSleeping") && min.desc.equals("()Z")) {
                if (n.getPrevious() instanceof VarInsnNode v && v.var == 0) {
                    vor = n.getPrevious();
                    break;
                }
            }
        }
        if (vor == null) {
            log("hurtServer: Einstiegsstelle nicht gefunden");
            return;
        }

        InsnList f = new InsnList();
        f.add(new VarInsnNode(Opcodes.ALOAD, 0));
        f.add(new VarInsnNode(Opcodes.ALOAD, 2));
        f.add(new VarInsnNode(Opcodes.FLOAD, 3));

        // Haken.beginn returns the new DamageContainer; the ALOAD 0 and SWAP that follow turn the
        // stack into (entity, container), the argument order of onEntityIncomingDamage.
        f.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                HK,
                "beginn",
                "(L" + LE + ";L" + DS + ";F)L" + DC + ";",
                false));
        f.add(new VarInsnNode(Opcodes.ALOAD, 0));
        f.add(new InsnNode(Opcodes.SWAP));
        f.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                CH,
                "onEntityIncomingDamage",
                "(L" + LE + ";L" + DC + ";)Z",
                false));
        LabelNode weiter = new LabelNode();
        // A false result jumps on to the normal path; a true result closes the process with
        // Haken.ende and makes hurtServer return false.
        f.add(new JumpInsnNode(Opcodes.IFEQ, weiter));
        // abgebrochen: Vorgang beenden und false zurueckgeben
        f.add(new VarInsnNode(Opcodes.ALOAD, 0));
        f.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HK, "ende",
                "(L" + LE + ";)V", false));
        f.add(new InsnNode(Opcodes.ICONST_0));
        f.add(new InsnNode(Opcodes.IRETURN));
        f.add(weiter);
        // The label is a jump target, so it needs a full frame: locals this, ServerLevel,
        // DamageSource and float with an empty stack, the same as at method entry.
        f.add(new FrameNode(Opcodes.F_FULL, 4,
                new Object[]{classNode.name, SL, DS, Opcodes.FLOAT}, 0, new Object[0]));
        // der Schaden wird aus dem DamageContainer uebernommen
        f.add(behaelter());
        f.add(new MethodInsnNode(
                Opcodes.INVOKEVIRTUAL,
                DC, "getNewDamage", "()F", false));
        f.add(new VarInsnNode(Opcodes.FSTORE, 3));

        // The snapshot is taken before the injection, so the loop below sees only the original
        // instructions and not the inserted ICONST_0 and IRETURN, which already call ende
        // themselves.
        List<AbstractInsnNode> alt =
                new ArrayList<>(
                        Arrays.asList(m.instructions.toArray()));
        int ankerIndex = alt.indexOf(vor);
        m.instructions.insertBefore(vor, f);
        boolean mitPost = false;
        // The loop starts at the anchor because a return before it runs before beginn, so no
        // container exists to be closed there.
        for (int i = ankerIndex; i < alt.size(); i++) {
            AbstractInsnNode n = alt.get(i);
            // Every later IRETURN gets Haken.ende right before it, so each covered exit closes the
            // container that beginn opened.
            if (n.getOpcode() == Opcodes.IRETURN) {
                InsnList z = new InsnList();
                z.add(new VarInsnNode(Opcodes.ALOAD, 0));
                z.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HK, "ende",
                        "(L" + LE + ";)V", false));
                m.instructions.insertBefore(n, z);
            }
            // The post hook goes after every matching actuallyHurt call; mitPost only changes the
            // log line.
            if (n instanceof MethodInsnNode min && min.name.equals("actuallyHurt")
                    && min.desc.equals("(L" + SL + ";L" + DS + ";F)V")) {
                InsnList p = new InsnList();
                p.add(new VarInsnNode(Opcodes.ALOAD, 0));
                p.add(behaelter());
                p.add(new MethodInsnNode(
                        Opcodes.INVOKESTATIC, CH, "onLivingDamagePost",
                        "(L" + LE + ";L" + DC + ";)V", false));
                // Inserted after each matching actuallyHurt call, so onLivingDamagePost receives
                // the container looked up with the amount then held in local 3.
                m.instructions.insert(n, p);
                mitPost = true;
            }
        }
        log("hurtServer: Schadensvorgang eingebaut"
                + (mitPost ? " (mit Post)" : ""));
    }

    /**
     * Haken in {@code actuallyHurt}: Ruestungs- und Magieabzug, Pre-Haken nach dem
     * Magieabzug, Absorption und der Lebensabzug ueber den DamageContainer.
     */
    static void actuallyHurt(ClassNode classNode) {
        MethodNode m = methode(classNode, "actuallyHurt",
                "(L" + SL + ";L" + DS + ";F)V");
        if (m == null) { return; }
        // Counts the inserted hook points only for the log line; one armor call, one magic call
        // with its store, one absorption and one health subtraction give 5.
        int zaehler = 0;
        // The loop runs over an array taken before any change, so instructions inserted while it
        // runs are never visited as candidates.
        for (AbstractInsnNode n : m.instructions.toArray()) {
            if (n instanceof MethodInsnNode mn) {
                if ((mn.name.equals("getDamageAfterArmorAbsorb")
                        || mn.name.equals("getDamageAfterMagicAbsorb"))
                        && mn.desc.equals("(L" + DS + ";F)F")) {
                    InsnList f = new InsnList();
                    f.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    f.add(new VarInsnNode(Opcodes.FLOAD, 3));
                    // The absorb call leaves its float result on the stack; this and the original
                    // amount in local 3 are pushed after it, so ruestung or magie receive (result,
                    // entity, amount) and leave the float that the method keeps using.
                    f.add(new MethodInsnNode(
                            Opcodes.INVOKESTATIC, HK,
                            mn.name.contains("Armor") ? "ruestung" : "magie",
                            "(FL" + LE + ";F)F", false));
                    m.instructions.insert(mn, f);
                    zaehler++;

                    // Only for the magic call, searches forward from the call for the first FSTORE
                    // 3; if none follows, nach becomes null and the pre hook is skipped.
                    if (mn.name.contains("Magic")) {
                        // Pre-Haken nach dem naechsten FSTORE 3
                        AbstractInsnNode nach = mn;
                        for (; nach != null && !(nach instanceof VarInsnNode vn
                                && vn.getOpcode() == Opcodes.FSTORE && vn.var == 3);
                             nach = nach.getNext()) {}
                        if (nach != null) {
                            // onLivingDamagePre returns the damage that is stored in local 3, and
                            // captureInflictedDamage is then called on the container looked up
                            // with that new value.
                            InsnList q = new InsnList();
                            q.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            q.add(behaelter());
                            q.add(new MethodInsnNode(
                                    Opcodes.INVOKESTATIC, CH, "onLivingDamagePre",
                                    "(L" + LE + ";L" + DC + ";)F", false));
                            q.add(new VarInsnNode(Opcodes.FSTORE, 3));
                            q.add(behaelter());
                            q.add(new MethodInsnNode(
                                    Opcodes.INVOKEVIRTUAL, DC, "captureInflictedDamage",
                                    "()V", false));
                            m.instructions.insert(nach, q);
                            zaehler++;
                        }
                    }
                }
                // Math.max(FF) directly followed by FSTORE 3 marks the absorption step; after that
                // store, local 3 is replaced with Haken.absorption(this, local 3).
                if (mn.getOpcode() == Opcodes.INVOKESTATIC
                        && mn.owner.equals("java/lang/Math")
                        && mn.name.equals("max")
                        && mn.desc.equals("(FF)F")
                        && mn.getNext() instanceof VarInsnNode vn
                        && vn.getOpcode() == Opcodes.FSTORE && vn.var == 3) {
                    InsnList f = new InsnList();
                    f.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    f.add(new VarInsnNode(Opcodes.FLOAD, 3));
                    f.add(new MethodInsnNode(
                            Opcodes.INVOKESTATIC, HK, "absorption",
                            "(L" + LE + ";F)F", false));
                    f.add(new VarInsnNode(Opcodes.FSTORE, 3));
                    m.instructions.insert(vn, f);
                    zaehler++;
                }
                // in setHealth(getHealth() - schaden) wird der Schaden durch getNewDamage() ersetzt
                if (mn.name.equals("setHealth") && mn.desc.equals("(F)V")
                        && mn.getPrevious() != null
                        && mn.getPrevious().getOpcode() == Opcodes.FSUB
                        && mn.getPrevious().getPrevious() instanceof VarInsnNode vn
                        && vn.getOpcode() == Opcodes.FLOAD && vn.var == 3) {
                    // In the pattern FLOAD 3, FSUB, setHealth, the FLOAD 3 is swapped for code
                    // that leaves one float from getNewDamage, so the FSUB still finds two floats;
                    // behaelter still reads local 3 itself before the load is removed.
                    InsnList f = behaelter();
                    f.add(new MethodInsnNode(
                            Opcodes.INVOKEVIRTUAL, DC, "getNewDamage",
                            "()F", false));
                    m.instructions.insertBefore(vn, f);
                    m.instructions.remove(vn);
                    zaehler++;
                }
            }
        }
        log("actuallyHurt in " + classNode.name + ": " + zaehler + " Hakenstellen");
    }

    /**
     * Setzt an den Anfang von {@code die} das LivingDeathEvent; bei Abbruch kehrt die Methode sofort zurueck.
     */
    static void die(ClassNode classNode) {
        // Only a die method declared in this class with exactly one DamageSource parameter is
        // changed, so each of the three target classes gets its own check.
        MethodNode m = methode(classNode, "die",
                "(L" + DS + ";)V");
        if (m == null) { return; }
        InsnList f = new InsnList();
        f.add(new VarInsnNode(Opcodes.ALOAD, 0));
        f.add(new VarInsnNode(Opcodes.ALOAD, 1));
        f.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                CH,
                "onLivingDeath",
                "(L" + LE + ";L" + DS + ";)Z",
                false));
        LabelNode weiter = new LabelNode();
        // If onLivingDeath returns true, die returns at once; if it returns false, execution jumps
        // to the original first instruction.
        f.add(new JumpInsnNode(Opcodes.IFEQ, weiter));
        f.add(new InsnNode(Opcodes.RETURN));
        f.add(weiter);
        // Frame for the jump target: locals this and the DamageSource, with an empty stack.
        f.add(new FrameNode(Opcodes.F_FULL, 2,
                new Object[]{classNode.name, DS}, 0, new Object[0]));
        // insert without an anchor node places the list at the start of the method body.
        m.instructions.insert(f);
        log("die in " + classNode.name + ": LivingDeathEvent eingebaut");
    }

    /**
     * Setzt an den Anfang von {@code Player.attack} das AttackEntityEvent; liefert der Haken false, endet der Angriff.
     */
    static void angriff(ClassNode classNode) {
        MethodNode m = methode(classNode, "attack",
                "(Lnet/minecraft/world/entity/Entity;)V");
        if (m == null) { return; }
        InsnList f = new InsnList();
        f.add(new VarInsnNode(Opcodes.ALOAD, 0));
        f.add(new VarInsnNode(Opcodes.ALOAD, 1));
        f.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                CH,
                "onPlayerAttackTarget",
                "(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/entity/Entity;)Z",
                false));
        LabelNode weiter = new LabelNode();
        // The opposite of die: here a true result continues the attack and a false result ends it
        // with RETURN.
        f.add(new JumpInsnNode(Opcodes.IFNE, weiter));
        f.add(new InsnNode(Opcodes.RETURN));
        f.add(weiter);
        // Frame for the jump target: locals this and the target Entity, with an empty stack.
        f.add(new FrameNode(Opcodes.F_FULL, 2,
                new Object[]{classNode.name, "net/minecraft/world/entity/Entity"}, 0, new Object[0]));
        m.instructions.insert(f);
        log("attack: AttackEntityEvent eingebaut");
    }
}
