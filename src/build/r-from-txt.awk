# A styleable's attribute entries (Parent_attr) come with the styleable.
function parent_wanted(name,    i) {
    for (i = length(name); i > 1; i--)
        if (substr(name, i, 1) == "_" && (("styleable " substr(name, 1, i - 1)) in wanted)) return 1
    return 0
}
# Writes an R class for package `pkg` holding the symbols named in the first file ("type name" per
# line, or whole R.txt lines) with the ids of the second file (aapt's R.txt for the whole app).
FNR == NR { if (NF == 2) wanted[$1 " " $2] = 1; else wanted[$2 " " $3] = 1; next }
!(($2 " " $3) in wanted) && !($2 == "styleable" && parent_wanted($3)) { next }
{
    type = $2
    if (!(type in seen)) { seen[type] = 1; types[++ntypes] = type }
    value = $4
    for (i = 5; i <= NF; i++) value = value " " $i
    if ($1 == "int[]") line = "        public static final int[] " $3 " = " value ";"
    else line = "        public static final int " $3 " = " value ";"
    body[type] = body[type] line "\n"
}
END {
    print "package " pkg ";\n\npublic final class R {"
    for (i = 1; i <= ntypes; i++) {
        printf "    public static final class %s {\n%s    }\n", types[i], body[types[i]]
    }
    print "}"
}
