/*
 * Finds every public class on the program's own code location, a jar or a classes folder, that has
 * a public static main(String[]), and runs one by name. search rebuilds the whole table through
 * getAvailableMains on each call. That method gathers class names with collectClassNames or from
 * the jar entries, then loads each class without initializing it to look for main.
 */
package brasalor.commandLineExecutors;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the tools that command mode runs: the program's top-level classes with a
 * public static void main(String[]).
 */
public class GetAvailableMain {

    /**
     * Simple class name (any case) to its main method, read from the jar, or from the classes
     * folder when not run from a jar.
     */
    public static TreeMap<String, Method> getAvailableMains() throws IOException, URISyntaxException {
        File location = new File(GetAvailableMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ArrayList<String> classNames = new ArrayList<>();
        if (location.isDirectory()) {
            collectClassNames(location, "", classNames);
        } else {
            try (JarFile jar = new JarFile(location)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String entryName = entries.nextElement().getName();
                    if (entryName.endsWith(".class")) {
                        // Drops the 6-character ".class" and turns path separators into dots, so
                        // "a/b/C.class" becomes "a.b.C".
                        classNames.add(entryName.substring(0, entryName.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        // Case-insensitive keys let "orf" find ORF; containsKey uses the same order, so of two
        // classes whose simple names differ only in case, the first listed wins.
        TreeMap<String, Method> tools = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String className : classNames) {
            if (className.contains("$") || className.startsWith("META-INF")) {
                continue;
            }
            try {
                // Passing false keeps static initializers from running while scanning; classes
                // that fail to link are skipped by the catch below.
                Class<?> curClass = Class.forName(className, false, GetAvailableMain.class.getClassLoader());
                Method main = curClass.getMethod("main", String[].class);
                if (Modifier.isStatic(main.getModifiers()) && Modifier.isPublic(curClass.getModifiers()) && !tools.containsKey(curClass.getSimpleName())) {
                    tools.put(curClass.getSimpleName(), main);
                }
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ex) {
                // not a tool
            }
        }
        return tools;
    }

    private static void collectClassNames(File dir, String packagePrefix, ArrayList<String> classNames) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The root folder itself adds no prefix, so root/a/b/C.class becomes "a.b.C".
                collectClassNames(child, packagePrefix + child.getName() + ".", classNames);
            } else if (child.getName().endsWith(".class")) {
                classNames.add(packagePrefix + child.getName().substring(0, child.getName().length() - 6));
            }
        }
    }

    /**
     * Runs the main of the tool named by args[0] (any case) with the remaining arguments; an
     * unknown name is reported with the list of tools.
     */
    public static void search(String[] args) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, URISyntaxException {
        // args needs at least one element; with none this throws before any lookup.
        Method main = getAvailableMains().get(args[0]);
        if (main == null) {
            System.err.println("Unknown tool: " + args[0]);
            new BrasaLorCommandLine().ListCurrentAvailableTools();
            return;
        }
        try {
            // The cast makes the array the single String[] argument rather than varargs; with args
            // of length 1 the tool gets an empty array.
            main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException ex) {
            System.err.println("Tool " + args[0] + " failed:");
            // The tool's own exception is the cause of the wrapper, so its stack trace is printed
            // instead.
            ex.getCause().printStackTrace();
        }
    }
}
