#!/usr/bin/perl
# Rewrites an unpacked AAR's res folder in place into what Debian's aapt (v1) accepts.
use strict;
use warnings;
use File::Find;

my $res = shift or die "usage: aapt1-compat.pl RES_DIR\n";
find({ no_chdir => 1, wanted => sub {
    my $file = $File::Find::name;
    return unless -f $file && $file =~ /\.xml$/;
    my $values = $file =~ m{/values[^/]*/[^/]+$};
    local $/; open my $in, '<', $file or die "$file: $!"; my $xml = <$in>; close $in;
    my $old = $xml;
    if ($values) {
        # <id name="x"/> is aapt2's form of <item type="id" name="x"/>
        $xml =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        $xml =~ s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        # an android: attribute inside a styleable may not be given a format again
        $xml =~ s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
        $xml =~ s{<attr format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
        # percentages are fractions
        $xml =~ s{<dimen name="([^"]+)">([-0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    } else {
        # aapt v1 does not accept forward references to ids
        $xml =~ s{"\@id/}{"\@+id/}g;
    }
    if ($xml ne $old) { open my $out, '>', $file or die "$file: $!"; print $out $xml; close $out; }
}}, $res);
