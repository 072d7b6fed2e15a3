#!/usr/bin/perl
# Prints "type name" for each resource that the res folder given defines.
use strict;
use warnings;
use File::Find;

my $res = shift or die "usage: own-symbols.pl RES_DIR\n";
my %seen;
sub out { my ($type, $name) = @_; print "$type $name\n" unless $seen{"$type $name"}++; }
my %values = (string => 'string', color => 'color', dimen => 'dimen', bool => 'bool',
    integer => 'integer', array => 'array', 'string-array' => 'array', 'integer-array' => 'array',
    style => 'style', attr => 'attr', 'declare-styleable' => 'styleable', plurals => 'plurals',
    drawable => 'drawable', fraction => 'fraction');
find({ no_chdir => 1, wanted => sub {
    my $file = $File::Find::name;
    return unless -f $file;
    my ($dir, $base) = $file =~ m{([^/]+)/([^/]+)$} or return;
    (my $type = $dir) =~ s/-.*//;
    my $xml = '';
    if ($base =~ /\.xml$/) { local $/; open my $in, '<', $file or die "$file: $!"; $xml = <$in>; close $in; }
    if ($type eq 'values') {
        $xml =~ s/<!--.*?-->//gs;
        while ($xml =~ /<([\w-]+)\s+([^>]*?)name="([^"]+)"([^>]*)>/g) {
            my ($tag, $attrs, $name) = ($1, "$2 $4", $3);
            next if $name =~ /^android:/;
            if ($tag eq 'item') { out($1, $name) if $attrs =~ /type="(\w+)"/; }
            elsif ($tag eq 'public') { }
            elsif ($values{$tag}) { (my $n = $name) =~ s/\./_/g; out($values{$tag}, $n); }
        }
    } else {
        (my $name = $base) =~ s/\..*//;
        out($type, $name);
    }
    out('id', $1) while $xml =~ /"\@\+id\/([\w.]+)"/g;
}}, $res);
