/*
 * Writes the member list files that the stub server's print calls return, in two formats. pdf puts
 * a bold heading first, then for each member a bold name line, two detail lines and a blank line.
 * It spreads those lines over A4 pages that each hold a fixed number of lines. csv writes UTF-8
 * text with one column per KEYS entry and quotes any field holding a comma, a quote or a line
 * break. Both turn absent or null fields into "" and show birthday seconds as a UTC date.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** The member list files of print_pdf (a PDF made with PDFBox) and print_calc (CSV). */
final class Reports {

    /** Member keys, the CSV's columns. */
    static final String[] KEYS = {"id", "matricule", "lastname", "firstname", "gender", "father", "mother",
            "birthday", "birth_country", "birth_town_or_village", "phone_number", "email", "residence_country",
            "residence_town_or_village", "residence_address", "degree_or_attestation", "religion", "spouse_count",
            "child_count", "yearly_income", "study_level", "is_dead", "add_time", "update_time", "picture"};

    private Reports() {}

    static void pdf(List<JsonObject> members, String search, Path out) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        List<String[]> lines = new ArrayList<>(); // {text, "b" for bold or ""}
        lines.add(new String[] {"Members" + (search.isEmpty() ? "" : " matching \"" + search + "\"")
                + " - " + members.size() + " - " + date(System.currentTimeMillis() / 1000), "b"});
        lines.add(new String[] {"", ""});
        for (JsonObject m : members) {
            lines.add(new String[] {"#" + s(m, "id") + "  " + s(m, "lastname") + " " + s(m, "firstname")
                    + (m.get("is_dead").getAsInt() == 1 ? "  (dead)" : ""), "b"});
            lines.add(new String[] {(m.get("gender").getAsInt() == 0 ? "Woman" : "Man")
                    + ", born " + date(m.get("birthday").getAsLong()) + " in " + s(m, "birth_town_or_village")
                    + " (" + s(m, "birth_country") + "), phone " + s(m, "phone_number") + ", " + s(m, "email"), ""});
            lines.add(new String[] {"Lives in " + s(m, "residence_address") + ", " + s(m, "residence_town_or_village")
                    + " (" + s(m, "residence_country") + "); study level " + s(m, "study_level")
                    + ", degree " + s(m, "degree_or_attestation"), ""});
            lines.add(new String[] {"", ""});
        }
        try (PDDocument doc = new PDDocument()) {
            float margin = 40, size = 10, leading = 14;
            PDRectangle a4 = PDRectangle.A4;
            float width = a4.getWidth() - 2 * margin;
            int perPage = (int) ((a4.getHeight() - 2 * margin) / leading);
            for (int start = 0; start < lines.size(); start += perPage) {
                PDPage page = new PDPage(a4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.newLineAtOffset(margin, a4.getHeight() - margin);
                    for (int i = start; i < Math.min(start + perPage, lines.size()); i++) {
                        PDType1Font f = lines.get(i)[1].isEmpty() ? font : bold;
                        cs.setFont(f, size);
                        cs.showText(fit(f, size, width, lines.get(i)[0]));
                        cs.newLineAtOffset(0, -leading);
                    }
                    cs.endText();
                }
            }
            doc.save(out.toFile());
        }
    }

    static void csv(List<JsonObject> members, Path out) throws IOException {
        StringBuilder sb = new StringBuilder("\uFEFF"); // BOM so spreadsheets read UTF-8
        sb.append(String.join(",", KEYS)).append("\r\n");
        for (JsonObject m : members) {
            for (int i = 0; i < KEYS.length; i++) {
                String v = KEYS[i].equals("birthday") ? date(m.get("birthday").getAsLong()) : s(m, KEYS[i]);
                if (i > 0) sb.append(',');
                sb.append(v.matches("[^\",\r\n]*") ? v : "\"" + v.replace("\"", "\"\"") + "\"");
            }
            sb.append("\r\n");
        }
        Files.writeString(out, sb, StandardCharsets.UTF_8);
    }

    private static String s(JsonObject m, String key) {
        JsonElement e = m.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    /** Keeps only what the standard font can draw, and cuts the line to the page width. */
    private static String fit(PDType1Font f, float size, float width, String text) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) sb.append(c < 32 ? ' ' : (c >= 127 && c < 160) || c > 255 ? '?' : c);
        String t = sb.toString();
        while (t.length() > 4 && f.getStringWidth(t) / 1000 * size > width) t = t.substring(0, t.length() - 4) + "...";
        return t;
    }
}
