package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.AfforestationDetails
import web.gov.orsac.odishaforestknowyourlocation.models.CRZCategory
import web.gov.orsac.odishaforestknowyourlocation.models.IndustrialEstate
import web.gov.orsac.odishaforestknowyourlocation.models.Industry
import web.gov.orsac.odishaforestknowyourlocation.models.MinesPoly
import web.gov.orsac.odishaforestknowyourlocation.models.OtherInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.SairatSource

class ApplicationRequestActivity : AppCompatActivity() {

    // Fills the text views of the application screen from the other-location information:
    // distances, CRZ category, afforestation, grid, estate, industry, mines, watershed,
    // protected areas, eco-sensitive zones, wildlife corridors, sairat sources and forest type.
    private fun otherlocationData(data: OtherInfoHead) {
        data.run {
            post?.run {
                // Only the first HTL entry is read. If distance_htl is null, htlText is not
                // assigned at all here.
                post.distance_htl?.run {
                    (post.distance_htl)[0].distance?.apply {
                        try {
                            val htl = toDouble()
                            findViewById<MaterialTextView>(R.id.htlText).text =
                                String.format("%.3f", htl)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.htlText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.htlText)
                            .text = getString(R.string.not_available)
                    }
                }

                post.crz_category?.run {
                    (post.crz_category[0] as CRZCategory).distance?.run {
                        // A non-null distance on the first CRZ entry is read as the point lying
                        // outside any CRZ, so "Non-CRZ" is shown and the category is ignored. Only
                        // a null distance shows the category name itself.
                        findViewById<MaterialTextView>(R.id.crzText).text = "Non-CRZ"
                    } ?: run {
                        try {
                            findViewById<MaterialTextView>(R.id.crzText).text =
                                (post.crz_category[0] as CRZCategory).crz_category
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.crzText)
                                .text = getString(R.string.not_available)
                        }
                    }

                } ?: run {
                    findViewById<MaterialTextView>(R.id.crzText)
                        .text = getString(R.string.not_available)
                }

                // Only the first afforestation entry is used. The four fields are joined with " -
                // ", and a null field appears as the text "null" through the string template.
                post.afforestation?.run {
                    try {
                        findViewById<MaterialTextView>(R.id.affnText).text =
                            "${(post.afforestation[0] as AfforestationDetails).formation_year} - ${(post.afforestation[0] as AfforestationDetails).scheme} - ${(post.afforestation[0] as AfforestationDetails).asset_category} - ${(post.afforestation[0] as AfforestationDetails).asset_common_name}"
                    } catch (_: Exception) {
                        findViewById<MaterialTextView>(R.id.affnText)
                            .text = getString(R.string.not_available)
                    }
                    (post.afforestation[0] as AfforestationDetails).distance?.apply {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.affnDistText).text =
                                String.format("%.3f", dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.affnDistText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.affnDistText)
                            .text = getString(R.string.not_available)
                    }

                    (post.afforestation[0] as AfforestationDetails).nearest_point?.let { getAffnData(it) }

                } ?: run {
                    findViewById<MaterialTextView>(R.id.affnDistText)
                        .text = getString(R.string.not_available)

                    findViewById<MaterialTextView>(R.id.affnText)
                        .text = getString(R.string.not_available)

                }

                // Every grid-derived view reads the first grid_info entry. Each field that is null
                // falls back to the not-available text independently of the others.
                post.grid_info?.run {
                    (post.grid_info)[0].fcd_percentage?.run {
                        // Only the exact strings "0-10", "10-40" and "40-70" get their own labels.
                        // Every other value, including an unexpected or empty one, is shown as
                        // "Very Dense Forest (above 70%)".
                        findViewById<MaterialTextView>(R.id.fcdText).text =
                            if (this.equals("0-10")) "Scrub/ NF/ Water (0-10%)" else if (this.equals(
                                    "10-40"
                                )
                            ) "Open Forest (10-40%)" else if (this.equals("40-70")) "Moderate Dense Forest (40-70%)" else "Very Dense Forest (above 70%)"

                    } ?: run {
                        findViewById<MaterialTextView>(R.id.fcdText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].basin_name?.let { findViewById<MaterialTextView>(R.id.basinText).text = it }
                        ?: run {
                            findViewById<MaterialTextView>(R.id.basinText)
                                .text = getString(R.string.not_available)
                        }
                    (post.grid_info)[0].catchment_name?.let {
                        findViewById<MaterialTextView>(R.id.catchmentText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.catchmentText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].rock_type?.let { findViewById<MaterialTextView>(R.id.rockText).text = it }
                        ?: run {
                            findViewById<MaterialTextView>(R.id.rockText).text =
                                getString(R.string.not_available)
                        }
                    (post.grid_info)[0].geomorphology_description?.let {
                        findViewById<MaterialTextView>(R.id.geomorphoText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.geomorphoText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].lithology_description?.let {
                        findViewById<MaterialTextView>(R.id.lithologyText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.lithologyText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].surface_texture?.let {
                        findViewById<MaterialTextView>(R.id.surfaceText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.surfaceText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].taxonomy?.let {
                        findViewById<MaterialTextView>(R.id.taxonomyText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.taxonomyText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].slope_deg?.run {
                        // Slope and aspect are shown as the raw strings, without numeric
                        // formatting.
                        findViewById<MaterialTextView>(R.id.slope)
                            .text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.slope)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].aspect?.run {
                        findViewById<MaterialTextView>(R.id.aspect)
                            .text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.aspect)
                            .text = getString(R.string.not_available)
                    }
                    // Any exception while formatting altitude is swallowed, and the altitude view
                    // then keeps whatever text it already had. A missing msl_m falls back to the
                    // "altitude" extra passed in the intent, or to the not-available text if the
                    // extra is absent. If the intent has no extras at all, the text becomes null.
                    try {
                        (post.grid_info)[0].msl_m?.run {
                            findViewById<MaterialTextView>(R.id.altitude).text =
                                String.format("%.3f", toDouble())
                        } ?: run {
                            findViewById<MaterialTextView>(R.id.altitude)
                                .text = intent.extras?.getString(
                                "altitude",
                                getString(R.string.not_available)
                            )
                        }

                    } catch (_: Exception) {
                    }
                }
                // The estate name is taken from the first entry with no null fallback of its own,
                // so a null estate field sets a null text.
                post.estate?.run {
                    findViewById<MaterialTextView>(R.id.nearestIndEstateText).text =
                        (post.estate[0] as IndustrialEstate).estate
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestIndEstateText)
                        .text = getString(R.string.not_available)
                }

                post.industry?.run {
                    // Name and authority come straight from the first industry entry. Only the
                    // distance has a not-available fallback.
                    findViewById<MaterialTextView>(R.id.nearestIndText).text =
                        (post.industry[0] as Industry).industry_name
                    findViewById<MaterialTextView>(R.id.industryAuthText).text =
                        (post.industry[0] as Industry).authority
                    (post.industry[0] as Industry).distance?.run {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.industryDistText).text =
                                String.format("%.3f", dist)
                            // For industry, mines, protected areas, ESZ, corridors and sairat, a
                            // distance that parses means the point is outside, so the flag shows
                            // "No". A null distance means inside, so it shows "Yes". For industry
                            // and mines, a distance that fails to parse also gives "Yes".
                            findViewById<MaterialTextView>(R.id.industryIs).text = "No"
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.industryDistText)
                                .text = getString(R.string.not_available)
                            findViewById<MaterialTextView>(R.id.industryIs).text = "Yes"
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.industryDistText)
                            .text = getString(R.string.not_available)
                        findViewById<MaterialTextView>(R.id.industryIs).text = "Yes"
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestIndText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.industryAuthText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.industryDistText)
                        .text = getString(R.string.not_available)
                }
                post.mines_poly?.run {
                    findViewById<MaterialTextView>(R.id.ownerMinesText).text =
                        (post.mines_poly[0] as MinesPoly).lessee_name
                    findViewById<MaterialTextView>(R.id.nearestMineText).text =
                        (post.mines_poly[0] as MinesPoly).lease_name
                    (post.mines_poly[0] as MinesPoly).distance?.run {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.minesDistText).text =
                                String.format("%.3f", dist)
                            findViewById<MaterialTextView>(R.id.minesInside).text = "No"
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.minesDistText)
                                .text = getString(R.string.not_available)
                            findViewById<MaterialTextView>(R.id.minesInside).text = "Yes"
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.minesDistText)
                            .text = getString(R.string.not_available)
                        findViewById<MaterialTextView>(R.id.minesInside).text = "Yes"
                    }
                    // The mineral name is written after the distance handling, from the same first
                    // mines entry.
                    findViewById<MaterialTextView>(R.id.mineMineralText).text =
                        (post.mines_poly[0] as MinesPoly).minerals_name
                } ?: run {
                    findViewById<MaterialTextView>(R.id.ownerMinesText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestMineText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.minesDistText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.mineMineralText)
                        .text = getString(R.string.not_available)
                }
                post.watershed?.run {
                    (post.watershed)[0].area_ha?.run {
                        try {
                            // The micro-watershed area gets the same three-decimal formatting as
                            // the distances. For example, "12.5" becomes "12.500".
                            val area = this.toDouble()
                            findViewById<MaterialTextView>(R.id.microwatershedareaText).text =
                                String.format("%.3f", area)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.microwatershedareaText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.microwatershedareaText)
                            .text = getString(R.string.not_available)
                    }
                    // The watershed text is built as "name (code)". Either part that is null is
                    // replaced by the not-available text, so a missing code still produces the
                    // parenthesised suffix.
                    var watershedSet = getString(R.string.not_available)
                    (post.watershed)[0].watershed_name?.run { watershedSet = this } ?: run {
                        watershedSet = getString(R.string.not_available)
                    }
                    (post.watershed)[0].watershed_code?.run { watershedSet += " (${this})" } ?: run {
                        watershedSet += " (${getString(R.string.not_available)})"
                    }
                    findViewById<MaterialTextView>(R.id.watershedText).text = watershedSet

                    (post.watershed)[0].micro_watershed_code?.run {
                        findViewById<MaterialTextView>(R.id.microwatershedText).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.microwatershedText)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.microwatershedareaText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.microwatershedText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.watershedText)
                        .text = getString(R.string.not_available)
                }
                post.sanctuary_info?.run {
                    (post.sanctuary_info)[0].distance?.run {
                        try {
                            // Here "No" is written before parsing, so an unparsable distance still
                            // leaves inside_pa at "No", unlike the industry and mines blocks. The
                            // same order is used for ESZ, corridor and sairat.
                            findViewById<MaterialTextView>(R.id.inside_pa).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.nearestPadist).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.inside_pa).text = "No"
                            findViewById<MaterialTextView>(R.id.nearestPadist)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        // The label is rewritten only in the inside case. The outside case leaves
                        // the label text from the layout in place.
                        findViewById<MaterialTextView>(R.id.nearestPaLabel).text =
                            "Wildlife Protected Area: "
                        findViewById<MaterialTextView>(R.id.inside_pa).text = "Yes"
                        findViewById<MaterialTextView>(R.id.nearestPadist)
                            .text = getString(R.string.not_available)
                    }
                    (post.sanctuary_info)[0].name?.run {
                        findViewById<MaterialTextView>(R.id.nearestPa).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestPa)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestPadist)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestPa)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.inside_pa)
                        .text = getString(R.string.not_available)
                }
                post.esz_info?.run {
                    (post.esz_info)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.insideEsz).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.eszNamedist).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.insideEsz).text = "No"
                            findViewById<MaterialTextView>(R.id.eszNamedist)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.eszNameLabel).text =
                            "Eco-Sensitive Zone: "
                        findViewById<MaterialTextView>(R.id.insideEsz).text = "Yes"
                        findViewById<MaterialTextView>(R.id.eszNamedist)
                            .text = getString(R.string.not_available)
                    }
                    (post.esz_info)[0].name?.run {
                        findViewById<MaterialTextView>(R.id.eszName).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.eszName)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.eszNamedist)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.eszName)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.insideEsz)
                        .text = getString(R.string.not_available)
                }
                post.wildlife_corridor?.run {
                    (post.wildlife_corridor)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.insideWlCor).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.cfdCor).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.insideWlCor).text = "No"
                            findViewById<MaterialTextView>(R.id.cfdCor)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestWlCorlevel).text =
                            "Wildlife Corridor: "
                        findViewById<MaterialTextView>(R.id.insideWlCor).text = "Yes"
                        findViewById<MaterialTextView>(R.id.cfdCor)
                            .text = getString(R.string.not_available)
                    }
                    (post.wildlife_corridor)[0].wl_name?.run {
                        findViewById<MaterialTextView>(R.id.nearestWlCor).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestWlCor)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.cfdCor)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestWlCor)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.insideWlCor)
                        .text = getString(R.string.not_available)
                }
                // A sairat distance that parses means outside ("No"), and a null distance means
                // inside ("Yes"). The label is not rewritten here.
                post.sairat_source?.run {
                    (post.sairat_source)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.sairatInside).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.sairatDistance).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.sairatInside).text = "No"
                            findViewById<MaterialTextView>(R.id.sairatDistance)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.sairatInside).text = "Yes"
                        findViewById<MaterialTextView>(R.id.sairatDistance)
                            .text = getString(R.string.not_available)
                    }
                    (post.sairat_source)[0].location?.run {
                        // The nearest sairat text is "location - source". It is shown only when
                        // location is non-null, and a null source appears as "null".
                        findViewById<MaterialTextView>(R.id.nearestSairatText).text =
                            "${this} - ${(post.sairat_source[0] as SairatSource).source}"
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestSairatText)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.sairatDistance)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestSairatText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.sairatInside).text =
                        getString(R.string.not_available)
                }

                // The forest type is reset to not-available first, so it is only replaced when the
                // list is non-empty and its first class name is non-null.
                findViewById<MaterialTextView>(R.id.forestTypeText)
                    .text = getString(R.string.not_available)
                forestTypeChampionSeth?.run {
                    // The size check guards the [0] access on this list only. The other lists
                    // above are indexed at [0] directly once they are non-null.
                    if (forestTypeChampionSeth.size > 0) {
                        forestTypeChampionSeth[0].forestTypeClassName?.run {
                            findViewById<MaterialTextView>(R.id.forestTypeText)
                                .text = this
                        }
                    }
                }
            }
        }
    }
}
