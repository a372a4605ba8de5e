/*
 * Extracts profile, level and coded picture size from an H.265 sequence parameter set.
 * NALBitstream is a bit reader that drops emulation prevention bytes as it goes.
 * parseSequenceParameterSet reads fixed-width fields and Exp-Golomb codes from it in SPS syntax
 * order, skips the fields it does not keep, and stops after the bit depths. Reading begins at bit
 * 0 with the 4-bit VPS id, so the buffer must start past the NAL unit header.
 */
package com.evralix.sdk.codec;

public class H265SPSParser {
    class NALBitstream
    {
        public NALBitstream(byte[] data, int len)
        {
            m_idx = 0;
            m_bits = 0;
            m_byte = 0;
            m_zeros = 0;
            m_data = data;
            m_len = len;
        }

        // Reads the next byte, skipping emulation prevention bytes (00 00 03)
        public byte GetBYTE()
        {
            // Every read past m_len yields 0, so a truncated SPS decodes as zero bits instead of
            // throwing.
            if( m_idx >= m_len) return 0;
            byte b = m_data[m_idx++];
            if( b == 0)
            {
                m_zeros++;
                // m_zeros counts consecutive zero bytes returned. At two, a following 0x03 is
                // stepped over and the count restarts, so 00 00 03 01 reads as 00 00 01.
                if( m_idx < m_len && m_zeros==2 && m_data[m_idx] == 0x03)
                {
                    m_idx++;
                    m_zeros = 0;
                }
            }
            else m_zeros = 0;
            return b;
        }
        /**
         * Bits come out most significant first, and a new byte is fetched only once all eight bits
         * of the current one are used.
         */
        public short GetBit()
        {
            if( m_bits == 0 )
            {
                m_byte = GetBYTE();
                m_bits = 8;
            }
            m_bits--;
            return (short) ((m_byte >> m_bits)&0x1);
        }
        /**
         * Bits are shifted into a short, so only the last 16 of a longer read survive; the 32- and
         * 44-bit calls below only advance the reader.
         */
        public short GetWord(int bits)
        {
            short u = 0;
            while( bits>0 )
            {
                u <<= 1;
                u |= GetBit();
                bits--;
            }
            return u;
        }
        // Unsigned Exp-Golomb code
        public short GetUE()
        {
            // Counts leading zeros, then reads that many bits as a suffix. For 00111 the loop sees
            // two zeros and consumes the 1, and GetWord(2) reads 3, giving (1<<2)-1+3 = 6.
            int bits = 0;
            while( m_idx < m_len && GetBit()==0 ) bits++;
            return (short) ( (1<<bits)-1 + GetWord(bits) );
        }
        // Signed Exp-Golomb code
        public int GetSE()
        {
            // Odd codes map to positive values and even codes to negative ones: ue 3 gives
            // (3+1)>>1 = 2, ue 4 gives -2, and ue 0 gives 0.
            short ue = GetUE();
            short b = (short) (ue & 0x01);
            int se = ( ue + 1 ) >> 1;
            if( b==0 ) se = -se;
            return se;
        }
        private byte[] m_data;
        private int m_len;
        private int m_idx;
        private int m_bits;
        private byte m_byte;
        private int m_zeros;
    };

    public class vc_params_t
    {
        /**
         * Fields start at zero, and the parser assigns only profile, level, width and height.
         */
        public vc_params_t() { width = height = 0; nal_length_size = 0; level = profile = 0; }
        public int width;
        public int height;
        public byte nal_length_size;
        public short level;
        public short profile;
    };

    public vc_params_t parseSequenceParameterSet(byte[] data, int size) {
        // Only a short input or more than 7 sub-layers returns null; later out-of-range values
        // return the partly filled params.
        if( size < 20 ) return null;

        NALBitstream bs = new NALBitstream(data, size);
        int sps_max_sub_layers_minus1 = 0;
        bs.GetWord(4); //sps_vps_id
        sps_max_sub_layers_minus1 = bs.GetWord(3);
        if( sps_max_sub_layers_minus1 > 6)
            return null;
        vc_params_t params=new vc_params_t();
        bs.GetWord(1);
        bs.GetWord(2);
        bs.GetWord(1);

        params.profile= bs.GetWord(5);

        // Compatibility flags, the four source flags and 44 reserved bits are skipped to reach
        // general_level_idc.
        bs.GetWord(32);
        bs.GetWord(1);
        bs.GetWord(1);
        bs.GetWord(1);
        bs.GetWord(1);
        bs.GetWord(44);

        params.level = bs.GetWord(8);

        short[] sub_layer_profile_present_flag=new short[6];
        short[] sub_layer_level_present_flag=new short[6];
        // Sub-layer flags exist only for indices below sps_max_sub_layers_minus1, which is at most
        // 6, the size of the arrays.
        for( int i = 0; i < sps_max_sub_layers_minus1; i++)
        {
            sub_layer_profile_present_flag[i] = bs.GetWord(1);
            sub_layer_level_present_flag[i] = bs.GetWord(1);
        }

        // Reserved 2-bit pairs pad the flag list to eight entries; for example, minus1 = 2 skips
        // six pairs.
        if ( sps_max_sub_layers_minus1 > 0 )
            for( int i = sps_max_sub_layers_minus1; i < 8; i++ )
                bs.GetWord(2); // reserved_zero_2bits

        for( int i = 0; i < sps_max_sub_layers_minus1; i++)
        {
            // Each sub-layer profile block has the same 88-bit layout as the general one and is
            // skipped whole.
            if (sub_layer_profile_present_flag[i] != 0)
            {
                bs.GetWord(2);
                bs.GetWord(1);
                bs.GetWord(5);
                bs.GetWord(32);
                bs.GetWord(1);
                bs.GetWord(1);
                bs.GetWord(1);
                bs.GetWord(1);
                bs.GetWord(44);
            }

            if (sub_layer_level_present_flag[i] != 0) {
                bs.GetWord(8);
            }
        }

        // From here the values are Exp-Golomb coded. An out-of-range id or chroma format returns
        // profile and level, but width and height stay 0.
        short sps_seq_parameter_set_id = bs.GetUE();
        if( sps_seq_parameter_set_id > 15 ) //Should stop.
            return params;
        short chroma_format_idc = bs.GetUE();
        if( chroma_format_idc > 3) //Should stop.
            return params;
        if( chroma_format_idc==3)
        {
            bs.GetWord(1); //separate_colour_plane_flag
        }

        //pic_width_in_luma_samples(it's same with width if not cropped)
        params.width=bs.GetUE();
        //pic_height_in_luma_samples
        params.height=bs.GetUE();
        //conformance_window_flag
        if (bs.GetWord(1) != 0)
        {
            // The four conformance window offsets are read and dropped, so width and height remain
            // the uncropped luma size.
            bs.GetUE();
            bs.GetUE();
            bs.GetUE();
            bs.GetUE();
        }
        // The bit depths are read only to advance the reader, and both paths return the same
        // params.
        short bit_depth_luma_minus8 = bs.GetUE();
        short bit_depth_chroma_minus8 = bs.GetUE();
        if (bit_depth_luma_minus8 != bit_depth_chroma_minus8) //Should stop.
            return params;
        return params;
    }
}
