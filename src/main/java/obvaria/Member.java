/*
 * Splits member data read from an input file into one file per member. BindDataPositionToMember is
 * called for each data position: it matches the position to a directory entry, adds to that
 * entry's length and offset, and classifies the content through ForwardToEnd. PreviousMember
 * carries the last owner from one call to the next, so data with no directory match is credited to
 * it. StoreIn later copies one member using those entries: it strips segment and block headers
 * from the input into a work file, then rewrites the work file as text lines or raw bytes,
 * stopping early at an eight-byte marker. Record format, record length and block size all come
 * from COPYR1, and the Track methods only print diagnostics.
 */
package obvaria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/************************************************************************
 * contains information for storing members back to the file system
 * 
 *
 ************************************************************************
 */
public class Member {
    /**
     * Record-format codes compared with the value returned by COPYR1.GetRECFM in ForwardToEnd and
     * StoreIn; any other value falls through both switches, so no data is classified or copied for
     * it.
     */
    static final int VB =   0x50; //80
    static final int FB =   0x90; //144
    static final int U  =   0xC0; //192

    /**
     * Shared state across calls: the member that owned the last position bound, used to credit
     * unmatched data and to detect continuation; it stays null until a directory match is found.
     */
    public static String PreviousMember = null;

    /**
     * Method: BindDataPositionToMember Parameters: Comments: This
     * routine sorts out the data so we can apply reasonable labels
     * to the data as we look for member data. We don't make
     * actual assignments yet, but this is where we start to track
     * who owns which data.
     */
    /**************************************************************/
    /* Bind Data Position To Member */
    /**************************************************************/
    public static void BindDataPositionToMember (ByteBuffer buf,
            long offset, long length)
    {
        // The leading fullword is read only to advance the buffer to the five-byte address that
        // follows it.
        Copy.UnsignedFullword (buf);
        long       cchhr = Copy.UnsignedFiveByte (buf);
        // The address is turned into the key that Directory.Lookup uses, so positions are matched
        // to members by that key.
        int         ttr = COPYR2.ttr(cchhr);
        String     mbr = null;
        String         ext = null;

        /*-------------------------------------------- */
        /* locate member by ttr */
        /*-------------------------------------------- */
        direntry spf = null;

        mbr = Directory.Lookup.get(ttr);
        // No directory entry starts at this position, so the data is treated as a continuation of
        // whichever member came before it; with no previous member the data is ignored and
        // PreviousMember stays null.
        if (mbr == null) {
            /*---------------------------------------- */
            /* chase down previous member and update info */
            /*---------------------------------------- */
            if (PreviousMember != null) {
                mbr = PreviousMember;
                spf = Directory.Entry.get(mbr);
                // The continuation only grows the previous member's length; its starting offset
                // and recorded key are kept, for example 4000 bytes plus a 2000-byte continuation
                // gives 6000.
                long total = spf.GetLength () + length;
                long rOffset = spf.GetOffset ();
                int  rTTR = spf.GetTTR ();
                long rCCHHR = COPYR2.cchhr (rTTR);

                spf.SetLength (total);
                TrackMembersDirectoryInfo (rCCHHR, rTTR, mbr, rOffset, length, total);
            }
        }
        else {
            long total = 0;
            spf = Directory.Entry.get(mbr);
            // The same member appearing again in a row accumulates length, while a newly reached
            // member restarts its length and offset at this position.
            if (mbr.equals(PreviousMember)) {
                total = spf.GetLength () + length;
                spf.SetLength (total);
                TrackMembersDirectoryInfo (cchhr, ttr, mbr, offset, length);
            }
            else {
                total = length;
                spf.SetLength(length);
                spf.SetOffset (offset);
                TrackMembersDirectoryInfo (cchhr, ttr, mbr, offset, total);
            }

            filetype ft = null;
            String xft = spf.GetExtension ();

            // Classification reads from the current buffer position, so it must run after the
            // header fields above have been consumed.
            ft = ForwardToEnd (mbr, buf);
            ext = ft.name ();
            /*-------------------- */
            /* keep extension pulled */
            /* from member name as long */
            /* as a type was not found */
            /* later by next Forward */
            /*-------------------- */
            if (ext.equals ("TXT") && xft != null
                    && !xft.equals ("TXT") && !xft.equals ("")) {
                ext = xft;
            }

            // The entry is stored back so that StoreIn later builds the output file name from this
            // extension.
            spf.SetExtension (ext);

            Directory.Entry.put(mbr, spf);
        }
        // Updated on every call, so the next call compares against the member just handled, or
        // against null when nothing matched.
        PreviousMember = mbr;
    }

    /**************************************************************/
    /* Forward To End */
    /*-------------------- */
    /* classifies member data as text, xmit, */
    /* binary or program object */
    /*-------------------- */
    /**************************************************************/
    private static filetype ForwardToEnd (String mbr,
             ByteBuffer buf)
    {
        // Record length and format are taken from the data set attributes, not from the member, so
        // every member is scanned with the same layout.
        int   lrecl = COPYR1.GetLRECL ();
        int    recfm = COPYR1.GetRECFM ();
        // The three-byte count bounds the record walks below, in bytes.
        int    size = Copy.UnsignedThreeByte (buf);
        ByteBuffer line = ByteBuffer.allocate (lrecl);
        ByteBuffer test = ByteBuffer.allocate (8);
        String         s = null;
        filetype type = filetype.TXT;

        int vBlock = 0;

        // Fewer than eight readable bytes leaves the default TXT classification and reads nothing
        // more.
        if (buf.limit () - buf.position () < 8) return (type);
        /*-------------------- */
        /* investigate first 8 bytes */
        /*-------------------- */
        test = Copy.Buffer (buf, 8);
        s = ConvertData.toASCIIString (test);
        // Data that begins with this marker is returned as TXT at once, without a record walk.
        if (s.equals ("IGWFAHR ")) return (type);
        // The first two characters are dropped, so only the six characters that follow are
        // compared with INMR01, which marks the data as XMT.
        s = s.substring (2);
        if (s.equals ("INMR01")) type = filetype.XMT;
        /*-------------------- */
        /* reset buffer */
        /*-------------------- */
        buf.position (buf.position () - 8);

        // BIN is only assigned while the type is still TXT, so an XMT result from the header test
        // survives any later walk; RECFM U always yields PGM.
        switch (recfm) {
        case VB:
            /*-------------------- */
            /* variable blocked */
            /*-------------------- */
            /*---------------- */
            /* for variable */
            /* blocked records */
            /* every block */
            /* starts with a */
            /* fullword. The */
            /* first 2 bytes */
            /* represent the */
            /* total size of */
            /* the block. The */
            /* second 2 bytes */
            /* are ignored. */
            /* The block data */
            /* size then is */
            /* always 4 bytes */
            /* less than total */
            /* block size. Each */
            /* unique record */
            /* starts with a */
            /* halfword that */
            /* stores the total */
            /* record size */
            /* followed by a */
            /* second halfword */
            /* that we ignore. */
            /*---------------- */
            for (int i = 0; i < size;) {
                // Block descriptor: the halfword is the whole block length including its own four
                // bytes, so a block length of 88 leaves 84 bytes of records.
                vBlock = Copy.getHalfword (buf) - 4;
                i += 4;

                // The second halfword of each descriptor is read and discarded to keep the buffer
                // aligned.
                Copy.getHalfword (buf);

                // Each record's length halfword includes its four-byte prefix, so records of 44
                // and 40 bytes exactly fill an 84-byte block and end the inner loop.
                for (int j = 0; j < vBlock;) {
                    lrecl = Copy.getHalfword (buf);
                    i += lrecl;
                    j += lrecl;

                    Copy.getHalfword (buf);
                    /*---------------- */
                    /* because we pull */
                    /* the segment and */
                    /* junk value just */
                    /* above, we must */
                    /* subtract 4 bytes */
                    /* here */
                    /*---------------- */
                    lrecl -= 4;
                    // Only the record body is tested, so a single record that cannot be converted
                    // marks the whole member BIN.
                    line = Copy.Buffer (buf, lrecl);

                    if (!ConvertData.isConvertible (line) &&
                            type == filetype.TXT)
                        type = filetype.BIN;
                }
            }
            break;
        case U:
            type = filetype.PGM;
            break;
        case FB:
            /*-------------------- */
            /* rule of thumb: if it */
            /* has no messages, we */
            /* know a bin when we */
            /* see one */
            /*-------------------- */
            for (int j = 0; j < size; j += lrecl) {
                // Fixed records are read back to back, for example 40 records for a size of 3200
                // and an LRECL of 80, each tested for conversion.
                line = Copy.Buffer (buf, lrecl);
                if (!ConvertData.isConvertible (line) &&
                        type == filetype.TXT)
                    type = filetype.BIN;
            }
            break;
        }

        // The buffer is left after the last record walked, which the caller relies on only through
        // the returned type.
        return (type);
    }

    /**************************************************************/
    /* Store In */
    /**************************************************************/
    /*-------------------- */
    /* This routine drives the copy of */
    /* data from the input file into */
    /* a member file */
    /*-------------------- */
    public static void StoreIn (String dir,
            String member,
            long mbrOffset,
            long mbrLength) throws IOException
    {
        int recln = COPYR1.GetLRECL ();
        int blkln = COPYR1.GetBLKSIZE ();
        // An LRECL of zero falls back to the block size, which becomes the chunk size when the
        // work file is read back.
        int lrecl = (recln != 0) ? recln : blkln;
        int recfm = COPYR1.GetRECFM ();
        int count = 0;
        int offset = 0;
        int read = 0;
        int rawcount = 0;
        int hdrF = 0;                // unknown
        int hdrM = 0;                // unknown
        int hdrBB = 0;               // unknown
        long cchhr = 0;           // not used
        int hdrK = 0;                // unknown
        int blksize = 0;
        int xmitRecSz = 0;
        int flag = 0;
        long readSize = 0;
        long segmentPTR = 0;
        direntry spf = Directory.Entry.get (member);
        String ext = spf.GetExtension ();
        // The output name joins the trimmed member name and the extension chosen during binding,
        // for example "ABC" and TXT give ABC.TXT in dir.
        String mbr = member.trim () + "." + ext;
        String fs = FileData.GetFileSeparator ();
        String name = dir + fs + mbr;
        // Rejects names whose canonical parent is not dir, such as a member containing a separator
        // or "..", before any file is opened.
        if (!isDirectChild (dir + fs, name)) {
            throw new IOException ("invalid member name: " + member);
        }
        String xmitname = FileData.GetFileName ();
        String workname = FileData.GetWorkFile ();
        // countdown starts at the full bound length and falls by every input byte consumed,
        // including headers, so it drives both loop exit and the progress percentage.
        long countdown = spf.GetLength ();
        long totalSize = spf.GetLength ();
        ByteBuffer work = null;
        InputStream is = new FileInputStream (xmitname);
        // The input is positioned at the member's bound offset, so the first bytes read are its
        // segment header.
        is.skip (mbrOffset);
        BufferedWriter out = null;
        FileOutputStream outx = null;
        /*-------------------- */
        /* look for complex structure issues */
        /* we want to append again to a member */
        /*-------------------- */
        boolean resuming = mbr.equals (PreviousMember);

        // TXT members are written through a character writer and every other type through a byte
        // stream; an extension outside the enum is treated as BIN.
        switch (filetype.toFileType (ext)) {
        case TXT:
            out = new BufferedWriter (new FileWriter (name, resuming));
            break;
        default:
            outx = new FileOutputStream (name, resuming);
            break;
        }

        if (resuming && profile.TrackMemberExtraction ()) {
            System.out.printf ("Unpacking:  %s\r\n", name);
        }
        // The work file holds the member's data with segment and block headers removed; it is
        // truncated unless the member is being resumed.
        OutputStream workout = new FileOutputStream (workname, resuming);

        /*-------------------- */
        /* unniversal first 14 bytes */
        /*-------------------- */
        byte[] data = new byte[14];
        // Header layout: segment length and flag bytes, then the block header fields F, M, BB, the
        // five-byte address, K and the block size.
        read = is.read (data);
        work = ByteBuffer.wrap (data);
        xmitRecSz = Copy.UnsignedByteToInt (work);
        flag = Copy.UnsignedByteToInt (work);
        hdrF = Copy.UnsignedByte (work);
        hdrM = Copy.UnsignedByte (work);
        hdrBB = Copy.UnsignedHalfword (work);
        cchhr = Copy.UnsignedFiveByte (work);
        hdrK = Copy.UnsignedByteToInt (work);
        blksize = Copy.UnsignedHalfword (work);
        // rawcount keeps the full segment length for the countdown, while xmitRecSz is what is
        // left for data, for example a 255-byte segment leaves 241 after the 14-byte header.
        rawcount = xmitRecSz;
        xmitRecSz -= 14;
        /*-------------------- */

        int size = 0;
        // remaining is the room left in the current block and is used only by the RECFM U path.
        int remaining = blksize;

        TrackMemberCursor (member, segmentPTR + mbrOffset, totalSize, countdown);

        // Phase one strips headers into the work file; phase two, after the streams are closed,
        // turns the work file into the member file.
        switch (recfm) {
        case VB:
        case FB:
            /*-------------------------------------------- */
            /* copy data to temp work file */
            /*-------------------------------------------- */
            while (countdown > 0 && xmitRecSz > 0) {
                // Fills one block segment by segment, each step copying the smaller of what the
                // segment holds and the room left in the block.
                while (readSize < blksize && xmitRecSz > 0) {
                    remaining = (int)(blksize - readSize);
                    // For example, a block size of 6160 with 6000 bytes already read and a
                    // 241-byte segment copies only 160 bytes.
                    size = (xmitRecSz < remaining) ? xmitRecSz
                            : remaining;

                    byte[] input = new byte[size];

                    for (count = 0; count < input.length; ) {
                        read = is.read (input);
                        if (read < 0) break;
                        offset += read;
                        count += read;
                    }
                    // Only data bytes reach the work file; segment and block headers never do.
                    workout.write (input);
                    /*---------------------------------------- */
                    /* update pointer, countdown, read size */
                    /*---------------------------------------- */
                    segmentPTR += rawcount;

                    // The whole segment length, header included, is taken off the countdown, so it
                    // reaches zero when the bound length has been consumed.
                    countdown -= rawcount;
                    readSize += read;
                    /*---------------------------------------- */
                    /* debugging */
                    /*---------------------------------------- */
                    TrackMemberCursor (member, segmentPTR + mbrOffset, totalSize, countdown);
                    /*---------------------------------------- */
                    /* read next segment length and flag */
                    /*---------------------------------------- */
                    byte[] xdata = new byte[2];
                    // The next two bytes are the following segment's length and flag; the length
                    // counts these two bytes, so two are subtracted below.
                    read = is.read (xdata);
                    work = ByteBuffer.wrap (xdata);
                    xmitRecSz = Copy.UnsignedByteToInt (work);
                    flag = Copy.UnsignedByteToInt (work);
                    rawcount = xmitRecSz;
                    xmitRecSz -= 2;
                }

                /*-------------------------------------------- */
                /* unexpected control records */
                /*-------------------------------------------- */
                if (XMITFile.control ((byte)flag)) {
                    /*-------------------------------------------- */
                    /* 80 00 */
                    /* empty record */
                    /*-------------------------------------------- */
                    segmentPTR = mbrOffset + segmentPTR;
                    // A control flag ends the copy of this member after reporting it, and the rest
                    // of the work file is still written out.
                    countdown -= rawcount;
                    TrackUnexpectedControlRecord (member, segmentPTR + mbrOffset, countdown);
                    break;
                }

                /*-------------------------------------------- */
                /* read remaining 12 bytes */
                /*-------------------------------------------- */
                byte[] xdata = new byte[12];
                // The next twelve bytes are read before the end test, so they are consumed even
                // when the member ends here.
                read = is.read (xdata);
                work = ByteBuffer.wrap (xdata);

                /*-------------------------------------------- */
                /* end of member */
                /*-------------------------------------------- */
                if (rawcount == 14 && flag == 192) {
                    // we are done
                    TrackEndOfMember (member, offset, totalSize, countdown);
                    // A segment of exactly fourteen bytes with flag 192 ends the member, and the
                    // loop stops without parsing a further block header.
                    break;
                }

                TrackEndOfBlock (member, segmentPTR + mbrOffset, totalSize, countdown);

                hdrF = Copy.UnsignedByte (work);
                hdrM = Copy.UnsignedByte (work);
                hdrBB = Copy.UnsignedHalfword (work);
                cchhr = Copy.UnsignedFiveByte (work);
                hdrK = Copy.UnsignedByte (work);
                blksize = Copy.UnsignedHalfword (work);
                readSize = 0;
                // Adding back the two length and flag bytes removed earlier restores the full
                // segment length for the next countdown step.
                rawcount = xmitRecSz + 2;
                // The twelve block-header bytes just read belong to this segment, so they are
                // taken off its data count.
                xmitRecSz -= 12;

                // Stops before the progress update once the bound length is consumed, even if more
                // segments follow in the input.
                if (countdown <= 0) break;
                // Progress is shown as a percentage of the member consumed, with the member name
                // as the label.
                Obvaria.extractProgress.setSelections (complete (totalSize, countdown));
                Obvaria.extractProgress.setText (mbr);
            }
            break;

        case U:
            /*---------------------------------------------------- */
            /* program object = RECFM-U */
            /*---------------------------------------------------- */
            while (countdown > 0) {
                byte[] input = null;

                // RECFM U is copied in steps bounded by both the segment and the block, and every
                // counter falls by the same size.
                if (xmitRecSz > 0 && remaining > 0) {
                    size = (xmitRecSz < remaining) ? xmitRecSz
                            : remaining;

                    input = new byte[size];

                    for (count = 0; count < input.length; ) {
                        read = is.read (input);
                        if (read < 0) break;
                        offset += read;
                        count += read;
                    }

                    workout.write (input);
                    /*-------------------- */
                    /* update pointer,countdown,readsize, xmtrecsize, remaining */
                    /*-------------------- */
                    segmentPTR += size;                         // Record PTR

                    // Only data bytes are counted here; segment and block headers are taken off
                    // the countdown separately where they are read.
                    countdown -= size;
                    readSize += read;
                    xmitRecSz -= size;
                    remaining -= size;
                }

                // An exhausted segment is followed by a two-byte length and flag, and those two
                // bytes count against the segment, the pointer and the countdown.
                if (xmitRecSz == 0) {
                    /*---------------------------------------- */
                    /* debugging */
                    /*---------------------------------------- */
                    TrackMemberCursor (member, segmentPTR + mbrOffset, totalSize, countdown, remaining);
                    /*---------------------------------------- */
                    /* don't forget about data and the  */
                    /* end of data marker */
                    /*---------------------------------------- */
                    input = new byte[2];
                    read = is.read (input);
                    work = ByteBuffer.wrap (input);
                    xmitRecSz = Copy.UnsignedByteToInt (work);
                    flag = Copy.UnsignedByteToInt (work);
                    segmentPTR += 2;
                    xmitRecSz -= 2;
                    countdown -= 2;
                    readSize = 0;
                }

                // A segment length below two, for example zero giving minus two, ends the copy of
                // this member.
                if (xmitRecSz < 0) {
                    /*-------------------------------------------- */
                    /* Unexpected NULL records or end of data */
                    /* leave for now might need this decode when */
                    /* dealing with very large complex dataols */
                    /*------------------------------------------- */
                    break;
                }

                // A full block is followed by a twelve-byte block header whose block size resets
                // the room available for the next block.
                if (remaining == 0) {
                    TrackEndOfBlock (member, segmentPTR + mbrOffset, totalSize, countdown);
                    /*---------------- */
                    /* we need to bang out to the record layer */
                    /* we are going to use array for virtual contiguity */
                    /*---------------- */
                    input = new byte[12];

                    for (count = 0; count < input.length; ) {
                        read = is.read (input);
                        if (read < 0) break;
                        offset += read;
                        count += read;
                    }

                    work = ByteBuffer.wrap (input);
                    hdrF = Copy.UnsignedByte (work);
                    hdrM = Copy.UnsignedByte (work);
                    hdrBB = Copy.UnsignedHalfword (work);
                    cchhr = Copy.UnsignedFiveByte (work);
                    hdrK = Copy.UnsignedByte (work);
                    blksize = Copy.UnsignedHalfword (work);
                    // The header bytes advance the pointer and reduce the countdown and the
                    // segment's remaining data, keeping all three in step with the input.
                    segmentPTR += 12;
                    countdown -= 12;
                    xmitRecSz -= 12;
                    remaining = blksize;
                    readSize = 0;
                    // The parsed block header is printed on every block, whatever the tracking
                    // profile says.
                    System.out.printf ("%02X %02X %04X %010X %02X %04X\r\n",
                            hdrF, hdrM, hdrBB, cchhr, hdrK, blksize);
                }
            }
            // Reports the final cursor, with the unused block room as the last column.
            TrackMemberCursor (member, segmentPTR + mbrOffset, totalSize, countdown, remaining);
            break;
        }

        // Both streams are closed before the work file is reopened for reading, so every data byte
        // written is visible to phase two.
        is.close ();
        workout.close ();
        Obvaria.extractProgress.setSelections (complete (totalSize, countdown));
        Obvaria.extractProgress.setText (mbr);
        // The reported size is the last block size parsed, not the number of bytes written.
        TrackMemberExtracted (dir, mbr, blksize);
        /*-------------------- */
        /* copy work file into member file */
        /*-------------------- */
        InputStream workin = new FileInputStream (workname);
        int records = 0;
        String s = null;
        ByteBuffer buf = null;
        boolean eof = false;

        // Phase two rebuilds records from the work file according to the same record format used
        // to copy it.
        switch (recfm) {
        case VB:
            int vBlock = 0;
            lrecl = 0;
            byte[] line = new byte[4];
            // The first four bytes are the block descriptor; an empty work file writes nothing.
            eof = workin.read (line) < 0;

            while (!eof) {
                buf = ByteBuffer.wrap (line);
                // As in ForwardToEnd, the block length includes its four-byte descriptor and the
                // second halfword is ignored.
                vBlock = Copy.getHalfword (buf) - 4;
                Copy.getHalfword (buf);
                int j = 0;
                for (j = 0; j < vBlock;) {
                    // Running out of data inside a block ends the whole process with status 8, or
                    // 9 when it happens inside a record body.
                    eof = workin.read (line) < 0;
                    if (eof) {
                        System.exit (8);
                    }

                    buf = ByteBuffer.wrap (line);
                    lrecl = Copy.getHalfword (buf);
                    Copy.getHalfword (buf);
                    j += lrecl;
                    // The four-byte record prefix is counted in j but excluded from the body read
                    // next.
                    lrecl -= 4;
                    line = new byte[lrecl];
                    eof = workin.read (line) < 0;

                    if (eof) {
                        System.exit (9);
                    }

                    // A record longer than eight bytes that begins with the marker ends the
                    // member; earlier records have already been written and the marker record is
                    // not.
                    if (lrecl > 8 && isIGWFAHR (line, 0)) {
                        switch (filetype.toFileType (ext)) {
                        case TXT:
                            out.close ();
                            break;
                        default:
                            outx.close ();
                            break;
                        }
                        workin.close ();
                        return;
                    }

                    /*---------------- */
                    /* write record */
                    /*---------------- */
                    switch (filetype.toFileType (ext)) {
                    case TXT:
                        buf = ByteBuffer.wrap (line);
                        s = ConvertData.toASCIIString (buf);

                        // Trailing blanks are removed from each text line after conversion to
                        // ASCII.
                        s = s.replaceAll ("\\s+$", "");

                        // Line breaks go between records only, so the file has no trailing CRLF
                        // and resumed appends start directly after the last line.
                        if (records > 0) out.write ("\r\n");
                        out.write (s);
                        break;
                    default:
                        outx.write (line);
                        break;
                    }
                    records++;
                    line = new byte[4];
                }
                //  end of data
                records++;
                // A fresh four-byte buffer is needed because line was resized to the last record
                // length.
                line = new byte[4];
                eof = workin.read (line) < 0;
            }

            break;
        case FB:
            // Records are read in chunks of LRECL bytes, or block-size bytes when LRECL is zero,
            // and each chunk is checked for the marker at offset 0.
            line = new byte[lrecl];
            eof = workin.read (line) < 0;

            while (!eof) {
                if (isIGWFAHR (line, 0)) {
                    switch (filetype.toFileType (ext)) {
                    case TXT:
                        out.close ();
                        break;
                    default:
                        outx.close ();
                        break;
                    }
                    workin.close ();
                    return;
                }
                /*---------------- */
                /* write record */
                /*---------------- */
                switch (filetype.toFileType (ext)) {
                case TXT:
                    buf = ByteBuffer.wrap (line);
                    s = ConvertData.toASCIIString (buf);

                    s = s.replaceAll ("\\s+$", "");

                    if (records > 0) out.write ("\r\n");
                    out.write (s);
                    break;
                default:
                    outx.write (line);
                    break;
                }

                records++;
                // The same array is reused for each record, and the loop ends when read reports
                // end of file.
                eof = workin.read (line) < 0;
            }
            break;

        case U:
            int amt = 0;
            // RECFM U data is copied in LRECL-sized chunks; a read may return fewer bytes, and amt
            // keeps the actual count.
            line = new byte[lrecl];
            eof = (amt = workin.read (line)) < 0;

            while (!eof) {
                for (int j = 0; j < amt; j++) {
                    // Every offset in the chunk that leaves at least eight bytes is tested, so the
                    // marker is found anywhere within the chunk.
                    if (j <= amt - 8 && isIGWFAHR(line, j)) {
                        // Only the bytes before the marker are written, and the method returns
                        // with the member file closed.
                        outx.write (line, 0, j);
                        records++;
                        outx.close ();
                        workin.close ();
                        return;
                    }
                }
                // A chunk without the marker is written whole, using the actual count so a short
                // final read adds no padding.
                outx.write (line, 0, amt);
                records++;
                eof = (amt = workin.read (line)) < 0;
            }
            break;
        }
        // Reached when the work file ends without a marker; only the stream opened for the
        // member's type is closed.
        switch (filetype.toFileType (ext)) {
        case TXT:
            out.close ();
            break;
        default:
            outx.close ();
            break;
        }
        workin.close ();

    }

    /**************************************************************/
    /* is Direct Child */
    /*-------------------------------------------- */
    /* member file must land directly in the */
    /* output directory */
    /*-------------------------------------------- */
    private static boolean isDirectChild (String base, String name) throws IOException
    {
        // Both paths are made canonical, so "." and ".." segments and links resolve before the
        // parent is compared; for example "/out/../X.TXT" gives parent "/", not "/out".
        File baseDir = new File (base).getCanonicalFile ();
        File target = new File (name).getCanonicalFile ();
        return baseDir.equals (target.getParentFile ());
    }

    /**************************************************************/
    /* is IGWFAHR */
    /*-------------------------------------------- */
    /* utility for PDSE extraction */
    /*-------------------------------------------- */
    private static boolean isIGWFAHR (byte[] b, int i)
    {
        // Fixed eight-byte pattern compared byte by byte with the data at offset i.
        byte IGWFAHR[] = {
                (byte)0xC9,
                (byte)0xC7,
                (byte)0xE6,
                (byte)0xC6,
                (byte)0xC1,
                (byte)0xC8,
                (byte)0xD9,
                (byte)0x40
        };

        // Callers must leave at least eight bytes from i, or an ArrayIndexOutOfBoundsException is
        // thrown.
        if (b[i + 0] != IGWFAHR[0]) return false;
        if (b[i + 1] != IGWFAHR[1]) return false;
        if (b[i + 2] != IGWFAHR[2]) return false;
        if (b[i + 3] != IGWFAHR[3]) return false;
        if (b[i + 4] != IGWFAHR[4]) return false;
        if (b[i + 5] != IGWFAHR[5]) return false;
        if (b[i + 6] != IGWFAHR[6]) return false;
        if (b[i + 7] != IGWFAHR[7]) return false;
        return true;
    }

    /**************************************************************/
    /* Track End Of Member */
    /*-------------------------------------------- */
    /* debugging */
    /*-------------------------------------------- */
    private static void TrackEndOfMember (String member, long offset, long total, long remaining)
    {
        // Printed only when the profile enables member extraction tracking.
        if (profile.TrackMemberExtraction ()) {
            System.out.printf ("%-30s %-11s %08x total: %8d remaining: %08d\r\n",
                    "TrackEndOfMember:",
                    member,
                    offset,
                    total,
                    remaining
                    );
        }
    }

    /**************************************************************/
    /* Track End Of Block */
    /*-------------------------------------------- */
    /* debugging */
    /*-------------------------------------------- */
    private static void TrackEndOfBlock (String member, long offset, long total, long remaining)
    {
        // Printed only when tracking is enabled; the offset is shown in hex and the remaining
        // count in decimal.
        if (profile.TrackMemberExtraction ()) {
            System.out.printf ("%-30s %-11s %08x total: %8d remaining: %08d\r\n",
                    "TrackEndOfBlock:",
                    member,
                    offset,
                    total,
                    remaining
                    );
        }
    }

    /**************************************************************/
    /* Track Member Cursor */
    /*-------------------------------------------- */
    /* debug routines */
    /*-------------------------------------------- */
    private static void TrackMemberCursor (String member, long offset, long total, long remaining, long segment)
    {
        // Extra column for RECFM U: the room left in the current block.
        if (profile.TrackMemberExtraction ()) {
            System.out.printf ("%-30s %-11s %08x total: %8d remaining: %08d %08d\r\n",
                    "TrackMemberCursor:",
                    member,
                    offset,
                    total,
                    remaining,
                    segment
                    );
        }
    }
    /**************************************************************/
    /* Track Member Cursor */
    /**************************************************************/
    private static void TrackMemberCursor (String member, long offset, long total, long remaining)
    {
        // Printed only when tracking is enabled; offset is hexadecimal and the counts are decimal.
        if (profile.TrackMemberExtraction ()) {
            System.out.printf ("%-30s %-11s %08x total: %8d remaining: %08d\r\n",
                    "TrackMemberCursor:",
                    member,
                    offset,
                    total,
                    remaining
                    );
        }
    }

    /**************************************************************/
    /* Track Members Directory Info */
    /**************************************************************/
    private static void TrackMembersDirectoryInfo (long cchhr, int ttr, String mbr, long offset, long length)
    {
        if (profile.VerifyMemberOffsets ()) {
            // Printed only when the profile enables offset verification; %S upper-cases the member
            // name and the fourth column is always zero.
            System.out.printf ("%-30s %-11S %08X %08X %08x %06X %010X\r\n",
                    "Member Information", mbr,
                    offset,
                    length,
                    0,
                    ttr,
                    cchhr);
        }
    }
    /**************************************************************/
    /* Track Members Directory Info */
    /**************************************************************/
    private static void TrackMembersDirectoryInfo (long cchhr, int ttr, String mbr, long offset, long length, long total)
    {
        if (profile.VerifyMemberOffsets ()) {
            // Variant for continuation data: prints the member's start offset, its new total and
            // the length just added.
            System.out.printf ("%-30s %-11S %08X %08X %08X \r\n",
                    "Member Information", mbr,
                    offset, total,
                    length
                    );
        }
    }

    /**************************************************************/
    /* Track Unexpected Control Record */
    /*-------------------- */
    /* report and continue */
    /*-------------------- */
    /**************************************************************/
    private static void TrackUnexpectedControlRecord (String member, long offset, long count)
    {
        // Printed regardless of the profile, so control records are always reported, followed by a
        // "continuing..." line.
        System.out.printf ("unexpected error while extracting %8s %08x %08x\r\n",
                member,
                offset,
                count
                );
        System.out.println ("continuing...");
    }

    /**************************************************************/
    /* Track Member Extracted */
    /**************************************************************/
    public static void TrackMemberExtracted (String dir, String mbr, long datasize)
    {
        if (profile.TrackMemberExtraction ()) {
            // The member name is upper-cased by %S, and the size shown is the value passed in,
            // which StoreIn sets to a block size.
            System.out.printf ("%-30s %-11S %s bytes: %d\r\n",
                    "TrackMemberExtracted",
                    mbr,
                    dir,
                    datasize);
        }
    }

    /**************************************************************/
    /* complete */
    /*-------------------- */
    /* utilities for keeping track of where we are */
    /*-------------------- */
    /**************************************************************/
    private static int complete (long total, long countdown)
    {
        // A countdown of exactly zero always reports 100.
        if (countdown == 0) return (100);
        // Integer arithmetic truncates, for example a total of 2000 with 500 left gives 100 -
        // 50000/2000 = 75.
        int y = (int)(100 - (countdown * 100) / total);
        return (y);
    }

    /**
     * Content classes; the names double as the file extensions chosen during binding.
     */
    private enum filetype {
        TXT, XMT, BIN, PGM;

        public static filetype toFileType (String ext)
        {
            try {
                // Maps an extension back to its class by exact, case-sensitive name, for example
                // "TXT" gives TXT.
                return valueOf (ext);
            }
            catch (Exception e) {
                // Any name that does not match, or a null extension, is treated as BIN, so such
                // members are written as raw bytes.
                return valueOf ("BIN");
            }
        }
    }
}
