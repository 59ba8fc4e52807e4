/*
 * Defines the listed game, Fabric API and mod classes itself from the parent's class files,
 * leaving the launcher to the parent, and rewrites each mixin target as it is defined, so every
 * mixin is read in the constructor before any target loads. Unlike Sponge Mixin, it makes only
 * @Accessor getters of instance fields; setters, invokers and injections are not applied.
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Stand-in for Fabric Loader's class loading. The game, Fabric API and the mod are defined here,
 * and the accessor mixins that the mod's mixins files list are applied with ASM: the target class
 * gets the mixin interface and, for each @Accessor method, a getter of the named field.
 */
public final class MixinClassLoader extends ClassLoader {
    private static final List<String> LOADED_HERE = List.of("com.meldanex.", "com.mojang.", "net.minecraft.", "net.fabricmc.api.", "net.fabricmc.fabric.", "net.fabricmc.loader.api.");
    private static final String LAUNCHER = "net.minecraft.client.main.Main";

    private final Map<String, List<Accessor>> accessors = new HashMap<>();

    public MixinClassLoader(ClassLoader parent) throws IOException {
        super(parent);
        JsonObject mod = json("fabric.mod.json");
        for (JsonElement file : mod.getAsJsonArray("mixins")) {
            JsonObject config = json(file.getAsString());
            for (String side : List.of("mixins", "client")) {
                if (!config.has(side)) continue;
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    readMixin((config.get("package").getAsString() + "." + mixin.getAsString()).replace('.', '/'));
                }
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && !name.equals(LAUNCHER) && LOADED_HERE.stream().anyMatch(name::startsWith)) {
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in != null) {
                        byte[] code = transform(name.replace('.', '/'), in.readAllBytes());
                        loaded = defineClass(name, code, 0, code.length);
                    }
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
            }
            return loaded != null ? loaded : super.loadClass(name, resolve);
        }
    }

    /** A JSON resource of the class path, such as fabric.mod.json or a mod's lang file. */
    public JsonObject json(String resource) throws IOException {
        try (InputStream in = getParent().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("Missing resource " + resource);
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void readMixin(String mixin) throws IOException {
        List<Accessor> found = new ArrayList<>();
        String[] target = new String[1];
        try (InputStream in = getParent().getResourceAsStream(mixin + ".class")) {
            if (in == null) throw new IOException("Missing mixin " + mixin);
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !"value".equals(name) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String ignored, Object value) {
                                    // Only @Mixin's value classes are read, not its targets
                                    // strings, and when there are several only the last one gets
                                    // the accessors.
                                    target[0] = ((Type) value).getInternalName();
                                }
                            };
                        }
                    };
                }

                @Override
                public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (!annotation.equals("Lorg/spongepowered/asm/mixin/gen/Accessor;")) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    // An @Accessor without a value gets no getter here, whereas
                                    // Mixin takes the field name from the method name.
                                    if ("value".equals(key)) found.add(new Accessor(mixin, method, descriptor, (String) value));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        accessors.computeIfAbsent(target[0], ignored -> new ArrayList<>()).addAll(found);
    }

    private byte[] transform(String className, byte[] code) {
        List<Accessor> list = accessors.get(className);
        if (list == null) return code;
        ClassReader reader = new ClassReader(code);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                Set<String> all = new LinkedHashSet<>(List.of(interfaces));
                list.forEach(accessor -> all.add(accessor.mixin()));
                super.visit(version, access, name, signature, superName, all.toArray(String[]::new));
            }

            @Override
            public void visitEnd() {
                for (Accessor accessor : list) {
                    Type type = Type.getReturnType(accessor.descriptor());
                    MethodVisitor method = super.visitMethod(Opcodes.ACC_PUBLIC, accessor.method(), accessor.descriptor(), null, null);
                    method.visitCode();
                    method.visitVarInsn(Opcodes.ALOAD, 0);
                    method.visitFieldInsn(Opcodes.GETFIELD, className, accessor.field(), type.getDescriptor());
                    method.visitInsn(type.getOpcode(Opcodes.IRETURN));
                    method.visitMaxs(0, 0);
                    method.visitEnd();
                }
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }

    private record Accessor(String mixin, String method, String descriptor, String field) {
    }
}
