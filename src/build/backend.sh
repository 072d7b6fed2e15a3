#!/bin/bash
# Builds the backend stand-in (stubs/backend) and the native key library stand-in (stubs/native)
# that the tests and the start command use:
#   target/backend/classes      the stand-in's classes (run with gson and netty on the class path)
#   target/backend/classpath    that class path, for starting it by hand
#   target/backend/server.p12   its TLS key pair for 127.0.0.1 (self-signed, made once)
#   target/backend/trust.p12    the certificate alone, the trust store of the app's JVM
#   target/native/lib.so, libbdlivelib.so   what System.loadLibrary("") and ("bdlivelib") load
# The RSA pair the two share is made by the stand-in on its first start (target/backend/*.key).
# usage: backend.sh <basedir> <target dir> <class path of gson and netty>
set -e
base=$1; target=$2; jars=$3
home=$target/backend
mkdir -p "$home/classes" "$target/native"

javac -nowarn -encoding UTF-8 --release 17 -cp "$jars" -d "$home/classes" $(find "$base/stubs/backend/src" -name '*.java')
echo "$home/classes:$jars" > "$home/classpath"

if [ ! -f "$home/trust.p12" ]; then
    rm -f "$home/server.p12" "$home/server.crt"
    keytool -genkeypair -keystore "$home/server.p12" -storetype PKCS12 -storepass changeit \
        -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
        -ext SAN=ip:127.0.0.1 >/dev/null 2>&1
    keytool -exportcert -keystore "$home/server.p12" -storepass changeit -alias server \
        -file "$home/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$home/trust.p12" -storetype PKCS12 -storepass changeit \
        -alias server -file "$home/server.crt" >/dev/null 2>&1
fi

jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for name in lib.so libbdlivelib.so; do
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$target/native/$name" "$base/stubs/native/keys.c"
done
