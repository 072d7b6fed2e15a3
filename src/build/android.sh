#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that Maven resolved (their classes go onto the
# class paths), compiles src/main/res with Debian's aapt together with the AARs' resources, and
# writes an R class for the app, for each other package whose R the code imports, and for each AAR.
# Arguments: project folder, build folder (target).
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
cd "$base"

# The packages besides com.torrizo.app whose R the code imports; they share the app's resources.
extra_packages=$(grep -v '^#' src/build/r-packages.txt)

unpack() { # $1 = list file, $2 = folder for the unpacked AARs, $3 = class output folder
    local list=$1 dest=$2 classes=$3 aars=()
    [ -f "$list" ] && IFS=: read -r -a aars < "$list" || true
    mkdir -p "$dest"
    if [ ! -f "$dest/list.txt" ] || ! cmp -s "$list" "$dest/list.txt"; then
        rm -rf "$classes"   # classes of an AAR that left the list would linger otherwise
        cp "$list" "$dest/list.txt" 2>/dev/null || : > "$dest/list.txt"
    fi
    mkdir -p "$classes"
    for aar in "${aars[@]}"; do
        [ -n "$aar" ] || continue
        # two AARs may share a file name (com.daimajia's library-2.4), so the folder names the path too
        local dir="$dest/$(basename "$aar" .aar)-$(echo "$aar" | cksum | cut -d' ' -f1)"
        if [ ! -f "$dir/.stamp" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            # an AAR built against the old support library gets its classes moved onto AndroidX
            if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac 'android/support/v4/view/NestedScrolling' > /dev/null; then
                java -cp "$(cat "$target/aar/asm-cp.txt")" "$base/src/build/Jetify.java" "$dir/classes.jar" "$dir/classes-androidx.jar"
                mv "$dir/classes-androidx.jar" "$dir/classes.jar"
            fi
            [ -d "$dir/res" ] && perl "$base/src/build/aapt1-compat.pl" "$dir/res"
            touch "$dir/.stamp"
        fi
        if [ ! -f "$classes/.$(basename "$dir")" ]; then
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
            done
            rm -f "$classes/META-INF/MANIFEST.MF"
            touch "$classes/.$(basename "$dir")"
        fi
        echo "$dir"
    done
}

main_dirs=$(unpack "$target/aar/main-aars.txt" "$target/aar/main" "$target/classes")
unpack "$target/aar/test-aars.txt" "$target/aar/test" "$target/test-classes" > /dev/null

res_args=(-S src/main/res)
for dir in $main_dirs; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

out=$target/aapt
rm -rf "$out/r"; mkdir -p "$out/r"
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --max-res-version 29 \
    -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" "${asset_args[@]}" \
    -J "$out/r" --output-text-symbols "$out" -F "$out/resources.ap_"

# The app's R is aapt's; each AAR's package gets the symbols its R.txt names, and each other package
# of the code the symbols that src/main/res defines. Files are rewritten only when changed.
gen=$target/generated-sources/r
write_r() { # $1 = package, $2 = file of wanted symbols
    local file=$gen/${1//.//}/R.java
    mkdir -p "$(dirname "$file")"
    awk -v pkg="$1" -f src/build/r-from-txt.awk "$2" "$out/R.txt" > "$file.new"
    if cmp -s "$file.new" "$file"; then rm "$file.new"; else mv "$file.new" "$file"; fi
}
mkdir -p "$gen/com/torrizo/app"
cmp -s "$out/r/com/torrizo/app/R.java" "$gen/com/torrizo/app/R.java" \
    || cp "$out/r/com/torrizo/app/R.java" "$gen/com/torrizo/app/R.java"
for dir in $main_dirs; do
    [ -s "$dir/R.txt" ] || continue
    write_r "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)" "$dir/R.txt"
done
perl src/build/own-symbols.pl src/main/res > "$out/own-symbols.txt"
for package in $extra_packages; do
    write_r "$package" "$out/own-symbols.txt"
done
