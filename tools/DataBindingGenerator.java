/*
 * Reads each layout XML in the given folder and turns every element with an android:id into a
 * public field that the generated binding's constructor fills with findViewById. It then writes a
 * per-app mapper whose switch builds the binding for each layout id, and an androidx.databinding
 * mapper that registers it. Files land under the output dir at package path plus class name and
 * overwrite earlier runs. No view binding expressions or variables are generated, so setVariable
 * and executeBindings do nothing.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Build step: writes what Android's data binding compiler would generate from plain layouts
 * (no Gradle plugin here). One binding class per layout, with a field per view that has an id,
 * the app's DataBinderMapperImpl, and the androidx.databinding classes DataBindingUtil loads.
 * Usage: java DataBindingGenerator.java <app package> <res/layout dir> <output dir>
 */
public class DataBindingGenerator {

    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        // args[1] must be an existing directory: listFiles returns null otherwise, and the loop
        // fails with a NullPointerException.
        File[] layouts = new File(args[1]).listFiles((dir, name) -> name.endsWith(".xml"));
        File out = new File(args[2]);
        // A TreeMap sorts by layout name, so the generated switch lists layouts in the same order
        // on every run.
        Map<String, String> bindings = new TreeMap<>();
        for (File layout : layouts) {
            // activity_main.xml becomes layout activity_main and class ActivityMainBinding.
            String name = layout.getName().replace(".xml", "");
            String cls = camel(name, true) + "Binding";
            bindings.put(name, cls);
            write(out, pkg + ".databinding", cls, bindingClass(pkg, name, cls, layout));
        }
        StringBuilder cases = new StringBuilder();
        bindings.forEach((layout, cls) -> cases.append("            case R.layout.").append(layout)
                .append(": return new ").append(pkg).append(".databinding.").append(cls).append("(component, view);\n"));
        // Only the single-view overload maps layouts; the view-array overload, getLayoutId and
        // convertBrIdToString answer null or 0 for every input.
        write(out, pkg, "DataBinderMapperImpl", "package " + pkg + ";\n\n"
                + "public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {\n"
                + "    @Override\n    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {\n"
                + "        switch (layoutId) {\n" + cases + "            default: return null;\n        }\n    }\n\n"
                + "    @Override\n    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {\n        return null;\n    }\n\n"
                + "    @Override\n    public int getLayoutId(String tag) {\n        return 0;\n    }\n\n"
                + "    @Override\n    public String convertBrIdToString(int localId) {\n        return null;\n    }\n}\n");
        // This androidx.databinding class is the one DataBindingUtil loads, and it registers the
        // app's own mapper written just above.
        write(out, "androidx.databinding", "DataBinderMapperImpl", "package androidx.databinding;\n\n"
                + "public class DataBinderMapperImpl extends MergedDataBinderMapper {\n"
                + "    public DataBinderMapperImpl() {\n        addMapper(new " + pkg + ".DataBinderMapperImpl());\n    }\n}\n");
        write(out, "androidx.databinding", "DataBindingComponent", "package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n");
    }

    private static String bindingClass(String pkg, String layout, String cls, File file) throws Exception {
        List<String[]> views = new ArrayList<>();
        // The factory is not namespace-aware by default, so "android:id" below matches the
        // attribute by its literal prefixed name; "*" walks every element, the root included, in
        // document order.
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            String id = element.getAttribute("android:id");
            // Both "@+id/" and "@id/" references count; an id used twice in one layout gives two
            // fields of the same name.
            if (id.startsWith("@+id/") || id.startsWith("@id/")) {
                views.add(new String[]{viewType(element.getTagName()), id.substring(id.indexOf('/') + 1)});
            }
        }
        StringBuilder fields = new StringBuilder();
        StringBuilder lookups = new StringBuilder();
        for (String[] view : views) {
            // An id qty_textView becomes the field qtyTextView, typed by viewType from the
            // element's tag.
            fields.append("    public final ").append(view[0]).append(' ').append(camel(view[1], false)).append(";\n");
            // Each field is looked up once in the constructor through the app's R.id.
            lookups.append("        this.").append(camel(view[1], false)).append(" = root.findViewById(")
                    .append(pkg).append(".R.id.").append(view[1]).append(");\n");
        }
        return "package " + pkg + ".databinding;\n\n"
                + "public class " + cls + " extends androidx.databinding.ViewDataBinding {\n" + fields + "\n"
                + "    public " + cls + "(androidx.databinding.DataBindingComponent component, android.view.View root) {\n"
                + "        super(component, root, 0);\n" + lookups + "        setRootTag(root);\n    }\n\n"
                + "    public static " + cls + " inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n"
                + "        return androidx.databinding.DataBindingUtil.inflate(inflater, " + pkg + ".R.layout." + layout + ", parent, attachToParent);\n    }\n\n"
                + "    @Override\n    public boolean setVariable(int variableId, Object value) {\n        return false;\n    }\n\n"
                + "    @Override\n    protected void executeBindings() {\n    }\n\n"
                + "    @Override\n    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n        return false;\n    }\n\n"
                + "    @Override\n    public void invalidateAll() {\n    }\n\n"
                + "    @Override\n    public boolean hasPendingBindings() {\n        return false;\n    }\n}\n";
    }

    /** The layout's tag names the view class: framework widgets go by their short name. */
    private static String viewType(String tag) {
        // A dotted tag, such as a library view, is already a full class name.
        if (tag.contains(".")) return tag;
        // TextView gives android.widget.TextView, and WebView gives android.webkit.WebView.
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    /** activity_main → ActivityMain, qty_textView → qtyTextView. */
    private static String camel(String name, boolean upperFirst) {
        // Underscores are dropped and only make the next letter upper case, so doubled underscores
        // act as one and a trailing one adds nothing.
        StringBuilder result = new StringBuilder();
        boolean upper = upperFirst;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                result.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return result.toString();
    }

    private static void write(File out, String pkg, String cls, String text) throws IOException {
        File dir = new File(out, pkg.replace('.', '/'));
        // mkdirs creates missing package folders; Files.writeString writes UTF-8 and replaces an
        // existing file.
        dir.mkdirs();
        Files.writeString(new File(dir, cls + ".java").toPath(), text);
    }
}
